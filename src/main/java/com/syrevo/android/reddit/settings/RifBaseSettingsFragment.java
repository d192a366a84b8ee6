/*
 * Shared base for the app's preference screens: it points the preference manager at the "settings"
 * file (or the file a subclass names) before inflating the subclass's XML. After the view exists,
 * it walks the whole preference tree to drop reserved icon space and re-point intents to this
 * package, disables ad-related rows when ads are off, and on first creation scrolls to a requested
 * preference. Subclasses supply the XML resource and may override the file name and the sync/login
 * flags.
 */
package com.syrevo.android.reddit.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.syrevo.android.reddit.R;

import java.util.Objects;

public abstract class RifBaseSettingsFragment extends PreferenceFragmentCompat {
	/**
	 * Looks up the label whose index matches the value, e.g. values ["A","B"] with names
	 * ["Alpha","Beta"] and "B" gives "Beta"; an unknown value or null gives "".
	 */
	protected final CharSequence getChoiceLabel(String itemValue, int namesId, int valuesId) {
		return lookupChoiceLabel(itemValue,
				getResources().getTextArray(namesId),
				getResources().getTextArray(valuesId));
	}

	protected final CharSequence lookupChoiceLabel(String itemValue,
	                                               CharSequence[] menuNames,
	                                               CharSequence[] menuValues) {
		// strange things will occur if these arrays have different lengths
		// so just fail if they do
		if (menuNames.length != menuValues.length) {
			return "";
		}
		for (int i = 0; i < menuValues.length; i++) {
			if (menuValues[i].equals(itemValue)) {
				return menuNames[i];
			}
		}
		return "";
	}

	protected abstract int getPreferenceXmlResId();

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The file name must be set before inflation so that the inflated preferences read and
		// write that file; an empty name keeps the default file.
		String prefsName = getPreferencesFileName();
		if (!TextUtils.isEmpty(prefsName)) {
			getPreferenceManager().setSharedPreferencesName(prefsName);
		}
		setPreferencesFromResource(getPreferenceXmlResId(), rootKey);
	}


	/**
	 * Visits every node depth-first and sets setIconSpaceReserved(false) on each, so rows without
	 * icons are not indented.
	 */
	private void disablePreferencesRecursively(Preference p) {
		p.setIconSpaceReserved(false);
		if (p instanceof PreferenceGroup) {
			PreferenceGroup pg = (PreferenceGroup) p;
			final int count = pg.getPreferenceCount();
			for (int i = 0; i < count; i++) {
				disablePreferencesRecursively(pg.getPreference(i));
			}
		}
	}

	/** Retargets intents aimed at com.syrevo.android.reddit to this app's own package. */
	private void fixIntentPackageRecursively(Preference p) {
		final Intent intent = p.getIntent();
		if ((intent != null)
				&& (intent.getComponent() != null)
				&& ("com.syrevo.android.reddit".equals(intent.getComponent().getPackageName()))) {
			// Works on a copy of the intent, and keeps the class name while swapping the package.
			final Intent fixedIntent = new Intent(intent);
			fixedIntent.setComponent(new ComponentName(
					requireContext().getPackageName(),
					intent.getComponent().getClassName()));
			p.setIntent(fixedIntent);
		}
		if (p instanceof PreferenceGroup) {
			PreferenceGroup pg = (PreferenceGroup) p;
			final int count = pg.getPreferenceCount();
			for (int i = 0; i < count; i++) {
				fixIntentPackageRecursively(pg.getPreference(i));
			}
		}
	}

	protected void scrollToPreferencePath(String preferencePath) {
		scrollToPreference(preferencePath);
	}

	@SuppressWarnings("unchecked")
	protected final <T extends Preference> T requirePreference(CharSequence preferencePath) {
		return (T) Objects.requireNonNull(findPreference(preferencePath));
	}

	/**
	 * Returns the file chosen in onCreatePreferences, so it must not be called before preferences
	 * are created.
	 */
	protected final SharedPreferences getSettingsPrefs() {
		return Objects.requireNonNull(getPreferenceManager().getSharedPreferences());
	}

	protected String getPreferencesFileName() {
		return "settings";
	}

	protected boolean requiresPrefsV1Sync() {
		return false;
	}

	/**
	 * Screens that sync account preferences need a signed-in account; RifSettingsActivity closes
	 * them for a logged-out user.
	 */
	protected boolean requiresLogin() {
		return requiresPrefsV1Sync();
	}

	/**
	 * Reads the "settings" file directly, with ads treated as on when unset, so nothing is
	 * disabled until ADS_ENABLED is stored as false.
	 */
	protected void hideAdPreferences() {
		final Resources res = getResources();
		// nothing to disable when ads aren't built in
		if (!res.getBoolean(R.bool.built_with_ads)) {
			return;
		}
		final SharedPreferences settingsPrefs = requireContext().getSharedPreferences(
				"settings",
				Context.MODE_PRIVATE
		);
		final boolean adsOn = settingsPrefs.getBoolean("ADS_ENABLED", true);
		if (adsOn) {
			return;
		}
		for (String key : AdsPreferenceKeys.KEYS) {
			final Preference pref = findPreference(key);
			if (pref != null) {
				pref.setEnabled(false);
			}
		}
	}

	/**
	 * Falls back to the app name when the screen has no title.
	 */
	private void updateActionBarTitle() {
		ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
		if (ab == null) return;

		final CharSequence title = getPreferenceScreen().getTitle();
		if (!TextUtils.isEmpty(title)) {
			ab.setTitle(title);
		} else {
			ab.setTitle(R.string.app_name);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateActionBarTitle();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		disablePreferencesRecursively(getPreferenceScreen());
		fixIntentPackageRecursively(getPreferenceScreen());

		hideAdPreferences();

		// Scrolls only on first creation, not after recreation, so a restored screen keeps its own
		// scroll position.
		if ((savedInstanceState == null) && (getArguments() != null)) {
			String path = getArguments().getString("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN");
			if (!TextUtils.isEmpty(path)) {
				scrollToPreferencePath(path);
			}
		}
	}
}
