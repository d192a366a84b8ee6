/*
 * Returns the application context's external and internal cache directories; the external one can
 * be null when shared storage is unavailable.
 */
package com.syrevo.android.reddit.links;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.io.File;

public class CacheDirs {
    public static File getExternalCacheDir() {
        return RedditIsFunApplication.getAppContext().getExternalCacheDir();
    }

    public static File getInternalCacheDir() {
        return RedditIsFunApplication.getAppContext().getCacheDir();
    }
}
