/*
 * Sets the homepage preference's summary to a readable label for the stored homepage URI,
 * refreshed on each onResume.
 */
package com.syrevo.android.reddit.settings;

import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.settings.AppSettings;

import com.syrevo.android.reddit.links.RedditUrls;

public class GeneralSettingsFragment extends RifBaseSettingsFragment {

    /**
     * A null URI, or one with an empty or "/" path, means the front page. A multireddit URI gets
     * the multireddit label, and anything else is labelled as a subreddit; for example, a path of
     * "/" gives the front-page string.
     */
    private CharSequence getHomepageLabel(Uri homepageUri) {
        if (homepageUri == null || TextUtils.isEmpty(homepageUri.getPath()) || "/".equals(homepageUri.getPath())) {
            return getString(R.string.frontpage);
        }

        if (RedditUrls.isMultiUri(homepageUri)) {
            return getString(R.string.m_multireddit, RedditUrls.getMultiName(homepageUri));
        }

        return getString(R.string.r_subreddit, RedditUrls.getSubredditName(homepageUri));
    }

    private void updateHomepageSummary() {
        requirePreference("HOMEPAGE_URI").setSummary(getHomepageLabel(AppSettings.getInstance().getHomepageUri()));
    }

    /**
     * Overriding with no body skips the base class's behaviour for this method on this screen.
     */
    @Override
    protected void hideAdPreferences() {
        // Intentionally left empty for this screen.
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHomepageSummary();
    }

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.general_preferences;
    }
}
