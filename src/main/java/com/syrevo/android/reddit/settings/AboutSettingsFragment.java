/*
 * Backs the About settings screen. It names the preference XML and hides the beta-testing entry
 * when the is_amazon resource flag is set. It shows the app version as the changelog summary.
 * Clicks on four keys open a changelog dialog or pages through IntentFilterUtils.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

import com.syrevo.android.reddit.fragments.ChangelogDialog;

import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

/**
 * The "About" portion of Settings.
 */
public class AboutSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.about_preferences;
    }

    private void hideBetaTestingPreference() {
        // findPreference may return null, so a layout without this key leaves nothing to hide.
        Preference betaTestPreference = findPreference("GOOGLE_BETA_TESTING");
        if (betaTestPreference != null) {
            if (getResources().getBoolean(R.bool.is_amazon)) {
                betaTestPreference.setVisible(false);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Returning true marks the click as handled; any other key falls through to the
        // superclass.
        if ("CHANGELOG".equals(preference.getKey())) {
            ChangelogDialog.newLatest().show(getParentFragmentManager(), "changelog");
            return true;
        }
        if ("VIEW_STORE_PAGE".equals(preference.getKey())) {
            IntentFilterUtils.openStorePage(getActivity());
            return true;
        }
        if ("UPGRADE".equals(preference.getKey())) {
            IntentFilterUtils.openUpgradePage(getActivity());
            return true;
        }
        if ("GOOGLE_BETA_TESTING".equals(preference.getKey())) {
            // The testing page address is built from this app's own package name, taken from
            // requireContext.
            IntentFilterUtils.openUrl("https://play.google.com/apps/testing/" + requireContext().getPackageName(), getContext());
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Preference changelogPref = requirePreference("CHANGELOG");
        // The summary is set once the view exists, so it replaces whatever summary the XML gives
        // this entry.
        changelogPref.setSummary(RedditIsFunApplication.getVersionName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        hideBetaTestingPreference();
    }
}
