package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

import changelog.ChangelogDialog;

import intents.IntentUtils;

/**
 * The "About" portion of Settings.
 */
public class AboutSettingsFragment extends RifBaseSettingsFragment {

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.about_preferences;
    }

    private void hideBetaTestingPreference() {
        Preference betaTestPreference = e0("GOOGLE_BETA_TESTING");
        // The lookup may find nothing. The preference is only touched when present, and only on
        // builds whose is_amazon resource is true.
        if (betaTestPreference != null) {
            if (a2().getBoolean(R.bool.is_amazon)) {
                betaTestPreference.B0(false);
            }
        }
    }

    @Override
    public boolean n1(Preference preference) {
        // Each handled key returns true. Any other key goes to the superclass.
        if ("CHANGELOG".equals(preference.o())) {
            ChangelogDialog.newInstance().J4(U1(), "changelog");
            return true;
        }
        if ("VIEW_STORE_PAGE".equals(preference.o())) {
            IntentUtils.openStorePage(y1());
            return true;
        }
        if ("UPGRADE".equals(preference.o())) {
            IntentUtils.openUpgradePage(y1());
            return true;
        }
        if ("GOOGLE_BETA_TESTING".equals(preference.o())) {
            // The testing page address is built from the running package name, so it follows
            // whichever package is installed.
            IntentUtils.openUrl("https://play.google.com/apps/testing/" + T3().getPackageName(), E1());
            return true;
        }
        return super.n1(preference);
    }

    @Override
    public void n3(View v, Bundle savedInstanceState) {
        super.n3(v, savedInstanceState);

        Preference changelogPref = requirePreference("CHANGELOG");
        // The version name is applied each time the view is created.
        changelogPref.x0(RedditIsFunApplication.getVersionName());
    }

    @Override
    public void z4(Bundle savedInstanceState, String rootKey) {
        super.z4(savedInstanceState, rootKey);

        hideBetaTestingPreference();
    }
}
