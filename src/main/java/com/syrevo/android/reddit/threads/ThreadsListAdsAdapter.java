/*
 * Builds a thing listing request that decides for itself whether ads are inserted: they are when
 * ads are enabled in settings, the current subreddit isn't blocked as adult under the gold
 * setting, and the activity's theme manifest doesn't name the "Reddit_Dark" Android theme.
 */
package com.syrevo.android.reddit.threads;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeManifestProvider;
import com.syrevo.android.reddit.things.ThingListingRequest;

public class ThreadsListAdsAdapter extends ThingListingRequest {

    private ThemeManifestProvider themeHost;

    public ThreadsListAdsAdapter(Activity activity, Uri url) {
        super(activity, url);
        // An activity that isn't a ThemeManifestProvider leaves themeHost null, which
        // shouldInsertAds treats as not dark.
        themeHost = activity instanceof ThemeManifestProvider
                ? (ThemeManifestProvider) activity
                : null;
    }

    @Override
    protected boolean shouldInsertAds() {
        AppSettings settings = AppSettings.getInstance();
        boolean appAdsEnabled = settings.isAdsEnabled();
        boolean isCurrentSubredditAdult = settings.isGoldBlockAds()
                && AdultSubredditUtils.isCurrentSubredditAdult();
        boolean isDarkTheme = themeHost != null
                && themeHost.getThemeManifest() != null
                && "Reddit_Dark".equals(themeHost.getThemeManifest().getAndroidTheme());
        return appAdsEnabled && !isCurrentSubredditAdult && !isDarkTheme;
    }

}
