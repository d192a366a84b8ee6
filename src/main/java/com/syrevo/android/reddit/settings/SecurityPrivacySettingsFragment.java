/*
 * Shows the security and privacy preference screen. When the view is created, it disables the
 * reddit.com privacy link for a logged-out user and attaches a listener to the error-reporting
 * switch. A click on the revoke-ads-consent entry opens a confirmation dialog, and confirming it
 * runs the consent revocation; any failure there is shown as an error dialog.
 */
package com.syrevo.android.reddit.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.ads.AdsGdprHelper;
import com.syrevo.android.reddit.ads.IAdsGdprHelper;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;

import com.syrevo.android.reddit.links.CrashReporter;

public class SecurityPrivacySettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.security_privacy_preferences;
	}

	private void updateLinkPreferenceForLogin() {
		if (!AppSettings.getInstance().isLoggedIn()) {
			final Preference linkToRedditWebPreference = requirePreference("LINK_TO_REDDIT_WEB_PREFERENCES_PRIVACY");
			linkToRedditWebPreference.setEnabled(false);
			linkToRedditWebPreference.setSummary(R.string.pref_reddit_com_user_must_be_logged_in_summary);
		}
	}

	private void setupErrorReportingPreference() {
		requirePreference("AUTO_ERROR_REPORTING")
				.setOnPreferenceChangeListener(SecurityPrivacySettingsFragment::onErrorReportingChanged);
	}

	/**
	 * Boolean.TRUE.equals turns a null or non-Boolean value into false. The setting is stored
	 * first, then CrashReporter applies it. Returning true lets the preference keep the new value.
	 */
	private static boolean onErrorReportingChanged(@NonNull Preference preference, Object newValue) {
		AppSettings.getInstance().setAutoErrorReporting(Boolean.TRUE.equals(newValue));
		CrashReporter.applyEnabledState();
		return true;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateLinkPreferenceForLogin();
		setupErrorReportingPreference();
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		// The revoke click is consumed here and shows a dialog; Cancel has no listener and just
		// closes it. Every other key goes to the default handling.
		if ("REVOKE_ADS_GDPR_CONSENT".equals(preference.getKey())) {
			new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
					ThemeHelper.getDialogStyle()))
					.setMessage(R.string.revoke_ads_gdpr_consent_alert_question)
					.setPositiveButton(R.string.revoke, this::onRevokeAdsGdprConfirmed)
					.setNegativeButton(R.string.Cancel, null)
					.show();
			return true;
		}
		return super.onPreferenceTreeClick(preference);
	}

	private void onRevokeAdsGdprConfirmed(final DialogInterface dialog, final int which) {
		revokeAdsGdprConsent();
	}

	private void revokeAdsGdprConsent() {
		try {
			// Any exception, whether from creating the helper or from the revoke call, ends in the
			// error dialog instead of propagating.
			final IAdsGdprHelper gdprHelper = (IAdsGdprHelper) AdsGdprHelper.class.newInstance();
			gdprHelper.revokeAdsGdprConsent(getActivity());
		} catch (final Exception e) {
			new AlertDialog.Builder(requireContext())
					.setMessage(R.string.error_revoking_ads_gdpr_consent)
					.show();
		}
	}
}
