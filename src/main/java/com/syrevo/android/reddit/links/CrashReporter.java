package com.syrevo.android.reddit.links;

import com.syrevo.android.reddit.settings.AppSettings;
import com.crashlytics.android.Crashlytics;

/**
 * Every call is dropped unless automatic error reporting is on. The setting is read on each call,
 * so changing it takes effect at once.
 */
public class CrashReporter {
    /**
     * Called after the setting changes. Every call above reads the setting itself, so the new
     * state already holds and there is nothing more to apply.
     */
    public static void applyEnabledState() {
    }

    public static void logException(Throwable t) {
        if (AppSettings.getInstance().isAutoErrorReporting()) {
            Crashlytics.logException(t);
        }
    }

    /**
     * priority takes android.util.Log levels.
     */
    public static void logWithPriority(int priority, String tag, String msg) {
        if (AppSettings.getInstance().isAutoErrorReporting()) {
            Crashlytics.log(priority, tag, msg);
        }
    }
    public static void setStringCrashKey(String key, String value) {
        if (AppSettings.getInstance().isAutoErrorReporting()) {
            Crashlytics.setString(key, value);
        }
    }
    public static void setIntCrashKey(String key, int value) {
        if (AppSettings.getInstance().isAutoErrorReporting()) {
            Crashlytics.setInt(key, value);
        }
    }
    public static void setBooleanCrashKey(String key, boolean value) {
        if (AppSettings.getInstance().isAutoErrorReporting()) {
            Crashlytics.setBool(key, value);
        }
    }
}
