package com.syrevo.android.reddit.tasker;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The version stamped into the plug-in's settings bundles.
 */
public final class PluginVersion {

    private PluginVersion() {
    }

    /** This app's version code, or 1 if the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
