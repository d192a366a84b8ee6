package com.syrevo.android.reddit.threads;

/**
 * Whether the thread list switches to cards for posts with images: never, always, or only on
 * Wi-Fi. Stored by name under AUTO_THREADS_CARDS_FOR_IMAGES_ENUM.
 */
public enum CardsImagesSetting {
    DISABLED, ENABLED, ENABLED_ON_WIFI
}
