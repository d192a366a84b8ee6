package com.syrevo.android.reddit.settings;

/**
 * Settings that only work while ads are enabled in a build with ads; the settings screens
 * disable them when ads are switched off (see AppearanceSettingsFragment).
 */
final class AdsPreferenceKeys {

    private AdsPreferenceKeys() {
    }

    static final String[] KEYS = {
            "AUTO_THREADS_CARDS_FOR_IMAGES_ENUM",
            "SELFTEXT_IN_CARDS_LINES",
            "CARDS_MEDIA_INDICATORS",
            "CARDS_COLUMNS_PINCH_HINT",
    };
}
