package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.settings.AppSettings;

public class ContentFilterSettingsFragment extends RifBaseSettingsFragment {

    /**
     * The summary names the logged-in user. When logged out, the preference gets setEnabled(false) and the
     * must-be-logged-in text. This runs only from onViewCreated, so a later login shows only once
     * the view is recreated.
     */
    private void updateManageBlockedUsersPreference() {
        Preference p = requirePreference("MANAGE_BLOCKED_USERS_FOR_ACCOUNT");

        if (AppSettings.getInstance().isLoggedIn()) {
            p.setEnabled(true);
            p.setSummary(getString(R.string.pref_manage_blocked_users_for_username_summary, AppSettings.getInstance().getUsername()));
        } else {
            p.setEnabled(false);
            p.setSummary(R.string.pref_manage_blocked_users_must_be_logged_in_summary);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        updateManageBlockedUsersPreference();
    }

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.content_filter_preferences;
    }
}
