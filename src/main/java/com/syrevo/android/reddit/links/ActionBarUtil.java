/*
 * Decides from app settings, the package name and the screen orientation whether hiding the action
 * bar on scroll applies; the second check builds on the first one's result.
 */
package com.syrevo.android.reddit.links;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ActionBarHideMode;

public class ActionBarUtil {

    public static boolean isHideOnScrollSupported() {
        Context context = RedditIsFunApplication.getAppContext();
        boolean isDonationBuild = "com.syrevo.android.redditdonation".equals(context.getPackageName());
        AppSettings settings = AppSettings.getInstance();
        // True only when the donation package or ads are enabled, dual pane is on, and the screen
        // is not portrait or dual pane is allowed in portrait; e.g. ads on, dual pane on,
        // portrait, portrait dual pane off gives false.
        boolean isSupported = (isDonationBuild || settings.isAdsEnabled())
                && settings.isDualPane()
                && (settings.isDualPanePortrait()
                        || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
        return isSupported;
    }

    public static boolean shouldHideActionBarOnScroll() {
        Resources resources = RedditIsFunApplication.getAppContext().getResources();
        ActionBarHideMode actionBarHideMode = AppSettings.getInstance().getActionBarOverlay();
        // True only while the check above is false, and then only for HIDE_ON_SCROLL, or for
        // DEFAULT when the resource flag is true.
        return !isHideOnScrollSupported() &&
                (actionBarHideMode == ActionBarHideMode.HIDE_ON_SCROLL
                        || (actionBarHideMode == ActionBarHideMode.DEFAULT
                        && resources.getBoolean(R.bool.defaultActionBarHideOnScroll)));
    }
}
