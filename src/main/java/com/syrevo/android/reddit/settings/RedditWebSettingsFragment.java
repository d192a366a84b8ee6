/*
 * Edits account preferences that are mirrored in the "prefsv1" preference file and synced with the
 * account through a content-provider sync. When the view exists, requestPrefsV1Sync binds range
 * validators and asks for an expedited manual sync; when the sync finishes, a broadcast arrives
 * and the receiver copies the synced values into the "settings" file and onto the screen on the UI
 * thread. The receiver is registered only between onStart and onStop, and onStop also releases the
 * sync.
 */
package com.syrevo.android.reddit.settings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;

import com.syrevo.android.reddit.logging.AppLogger;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.settings.api.datasync.PrefsSyncKeys;
import com.syrevo.android.reddit.settings.api.datasync.PrefsV1Sync;

public class RedditWebSettingsFragment extends RifBaseSettingsFragment
		implements Preference.OnPreferenceChangeListener {
	/**
	 * Both preference files are opened in onCreate; refreshFromPrefsV1 copies from prefsV1Prefs
	 * into settingsPrefs.
	 */
	private SharedPreferences prefsV1Prefs;
	private SharedPreferences settingsPrefs;

	/**
	 * Can run on the broadcast thread; only the copy into the widgets is moved to the UI thread.
	 */
	private void refreshFromPrefsV1() {
		PrefsV1Sync.copy(prefsV1Prefs, settingsPrefs);
		requireActivity().runOnUiThread(this::copyPrefsV1ToScreen);
	}

	/**
	 * Returns null for empty or non-numeric text, e.g. "", "abc" or "99999999999", so callers
	 * treat all of them as invalid.
	 */
	private Integer parseIntOrNull(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Returns before binding any listeners when no one is logged in or no OAuth2 account exists,
	 * so the fields are then left without validation.
	 */
	private void requestPrefsV1Sync() {
		if (!AppSettings.getInstance().isLoggedIn()) {
			return;
		}
		if (!OAuth2Manager.getInstance().isAccountPresent()) {
			return;
		}

		if (!AdultSubredditUtils.isCurrentSubredditAdult()) {
			requirePreference("REDDIT_COM_API_GOLD_OPTIONS_CATEGORY").setEnabled(false);
		}

		final IntOrNullEditTextPreference minCommentScorePreference =
				requirePreference("prefsv1_min_comment_score");
		minCommentScorePreference.setOnPreferenceChangeListener(this);
		updateMinCommentScoreSummary(
				minCommentScorePreference,
				minCommentScorePreference.getPersistedString(null)
		);
		requirePreference("prefsv1_min_link_score").setOnPreferenceChangeListener(this);
		requirePreference("prefsv1_num_comments").setOnPreferenceChangeListener(this);
		requirePreference("prefsv1_numsites").setOnPreferenceChangeListener(this);

		// MANUAL and EXPEDITED ask the sync framework to run now instead of waiting for its own
		// schedule.
		Bundle extras = new Bundle();
		extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		ContentResolver.requestSync(
				AppSettings.getInstance().getAccount(),
				getString(R.string.prefs_v1_sync_authority),
				extras
		);
	}

	private void releasePrefsV1Sync() {
		PrefsV1Sync.release(requireContext());
	}

	/**
	 * Keys are stored with a "prefsv1_" prefix; each key is skipped when no synced value exists
	 * yet or the screen has no preference with that key, so a missing row never fails the copy.
	 */
	private void copyPrefsV1ToScreen() {

		for (String key : PrefsSyncKeys.boolKeys) {
			key = "prefsv1_" + key;
			if (!prefsV1Prefs.contains(key)) {
				continue;
			}
			final TwoStatePreference preference = (TwoStatePreference) findPreference(key);
			if (preference == null) {
				continue;
			}
			preference.setChecked(prefsV1Prefs.getBoolean(key, false));
		}

		for (String key : PrefsSyncKeys.intKeys) {
			key = "prefsv1_" + key;
			if (!prefsV1Prefs.contains(key)) {
				continue;
			}
			final EditTextPreference preference = (EditTextPreference) findPreference(key);
			if (preference == null) {
				continue;
			}
			final int value = prefsV1Prefs.getInt(key, 0);
			final String keyWithoutPrefix = key.substring("prefsv1_".length());

			final String valueStr = String.valueOf(value);
			// Integer.MIN_VALUE stands for "no value" on nullable keys
			if (PrefsSyncKeys.nullableIntKeys.contains(keyWithoutPrefix)
					&& value == Integer.MIN_VALUE) {
				preference.setText("");
			} else {
				preference.setText(valueStr);
			}

			// If the value is the MIN_VALUE sentinel, the text is empty, so the summary shows all.
			if ("min_comment_score".equals(keyWithoutPrefix)) {
				updateMinCommentScoreSummary(preference, preference.getText());
			}
		}

		// String keys may back either a list or a text preference, so the widget type is checked
		// before the value is set.
		for (String key : PrefsSyncKeys.stringKeys) {
			key = "prefsv1_" + key;
			if (!prefsV1Prefs.contains(key)) {
				continue;
			}
			final Preference untypedPreference = findPreference(key);
			if (untypedPreference instanceof ListPreference) {
				((ListPreference) untypedPreference).setValue(prefsV1Prefs.getString(key, null));
			} else if (untypedPreference instanceof EditTextPreference) {
				final EditTextPreference preference = (EditTextPreference) untypedPreference;
				preference.setText(prefsV1Prefs.getString(key, null));
			}
		}
	}

	private void setActionBarTitle(String title) {
		ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
		if (ab != null) {
			ab.setSubtitle(title);
		}
	}

	/**
	 * Empty text means show all; a parsed value in -100..100 gets the value summary; e.g. "150" or
	 * "x" leaves the existing summary unchanged.
	 */
	private void updateMinCommentScoreSummary(Preference preference, String value) {
		if (TextUtils.isEmpty(value)) {
			preference.setSummary(R.string.pref_reddit_com_api_min_comment_score_summary_show_all);
		} else {
			Integer intValue = parseIntOrNull(value);
			if (intValue != null && intValue >= -100 && intValue <= 100) {
				preference.setSummary(getString(
						R.string.pref_reddit_com_api_min_comment_score_summary_value,
						intValue
				));
			}
			// leave old summary after a user tries to accept invalid value
		}
	}

	/**
	 * Returning false rejects the value so it is not persisted. Empty text is accepted only for
	 * min comment score; ranges are -100..100 for both scores, 1..500 for comment count and 1..100
	 * for site count, and any other key is rejected.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean isAccepted = false;
		if (preference.getKey().equals("prefsv1_min_comment_score")) {
			String valueStr = (String) newValue;
			updateMinCommentScoreSummary(preference, valueStr);
			if (TextUtils.isEmpty(valueStr)) {
				return true;
			}
			Integer value = parseIntOrNull(valueStr);
			if (value != null && value >= -100 && value <= 100) {
				isAccepted = true;
			}
		} else if (preference.getKey().equals("prefsv1_min_link_score")) {
			Integer value = parseIntOrNull((String) newValue);
			if (value != null && value >= -100 && value <= 100) {
				isAccepted = true;
			}
		} else if (preference.getKey().equals("prefsv1_num_comments")) {
			Integer value = parseIntOrNull((String) newValue);
			if (value != null && value >= 1 && value <= 500) {
				isAccepted = true;
			}
		} else if (preference.getKey().equals("prefsv1_numsites")) {
			Integer value = parseIntOrNull((String) newValue);
			if (value != null && value >= 1 && value <= 100) {
				isAccepted = true;
			}
		}
		return isAccepted;
	}

	@Override
	protected boolean requiresPrefsV1Sync() {
		return true;
	}

	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.reddit_web_preferences;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE.
		settingsPrefs = requireContext().getSharedPreferences("settings", 0);
		prefsV1Prefs = requireContext().getSharedPreferences("prefsv1", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so broadcasts are handled only while the
		// screen is visible.
		requireActivity().registerReceiver(
				prefsChangedReceiver,
				new IntentFilter("com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED")
		);
		setActionBarTitle(getString(
				R.string.u_username,
				AppSettings.getInstance().getUsername()
		));
	}

	@Override
	public void onStop() {
		// Clears the username subtitle before leaving, then stops listening for sync results and
		// releases the sync.
		setActionBarTitle(null);
		requireActivity().unregisterReceiver(prefsChangedReceiver);
		releasePrefsV1Sync();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestPrefsV1Sync();
	}

	/**
	 * Checks the action again because the receiver only acts on the prefs-changed broadcast.
	 */
	private class PrefsV1ChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null
					|| !"com.syrevo.android.reddit.ACTION_PREFS_V1_CHANGED".equals(intent.getAction())) {
				return;
			}
			AppLogger.debug("Copying changed preferences from prefs V1 API");
			refreshFromPrefsV1();
		}
	}

	private final BroadcastReceiver prefsChangedReceiver = new PrefsV1ChangeReceiver();
}
