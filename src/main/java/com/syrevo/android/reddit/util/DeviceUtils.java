package com.syrevo.android.reddit.util;

import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtils {

    /**
     * True on screens at least 600dp wide in their narrow direction, where side-by-side panes fit.
     */
    public static boolean isTablet() {
        return RedditIsFunApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
