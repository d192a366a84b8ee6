/*
 * Shows the root preference screen. When the view is created, it disables the drafts and
 * reddit.com API entries for a logged-out user and gives each a summary explaining why. On every
 * resume, it retitles the notifications entry according to whether notification permission is
 * still needed.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.settings.AppSettings;

public class RootSettingsFragment extends RifBaseSettingsFragment {
	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.root_preferences;
	}

	private void updateLoginDependentPreferences() {
		// This only disables entries; nothing here enables them again.
		if (!AppSettings.getInstance().isLoggedIn()) {

			final Preference draftsScreenPreference = requirePreference("DRAFTS_SCREEN");
			draftsScreenPreference.setEnabled(false);
			draftsScreenPreference.setSummary(R.string.pref_drafts_must_be_logged_in_summary);

			final Preference redditComApiPreference = requirePreference("REDDIT_COM_API_PREFERENCES_SCREEN");
			redditComApiPreference.setEnabled(false);
			redditComApiPreference.setSummary(R.string.pref_reddit_com_user_must_be_logged_in_summary);

		}
	}

	private void updateNotificationsPreferenceTitle() {
		final Preference notificationsPreferenceScreen = requirePreference("NOTIFICATIONS_SCREEN");
		// The notification permission can change while the user is in system settings, so the
		// title is recomputed on each resume rather than once.
		notificationsPreferenceScreen.setTitle(NotificationSettingsFragment.needsNotificationPermission(requireContext())
				? getString(R.string.pref_notifications_screen_with_orange_circle)
				: getString(R.string.pref_notifications_screen));
	}

	@Override
	public void onResume() {
		super.onResume();
		updateNotificationsPreferenceTitle();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateLoginDependentPreferences();
	}
}
