package com.syrevo.android.reddit.utils;

import android.provider.Settings;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Theme facts read in several screens.
 */
public class ThemeUtils {

    /**
     * False when the system's animator duration scale is 0, that is animations are turned off in
     * the developer options.
     */
    public static boolean isAnimationsEnabled() {
        float scale = Settings.Global.getFloat(RedditIsFunApplication.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }

    /**
     * True while a dark theme is in use.
     */
    public static boolean isNightMode() {
        return !AppSettings.getInstance().isLightTheme();
    }
}
