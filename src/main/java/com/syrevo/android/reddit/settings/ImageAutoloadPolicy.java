package com.syrevo.android.reddit.settings;

/**
 * When images load automatically: never, always, or only on Wi-Fi.
 */
public enum ImageAutoloadPolicy {
    NEVER,
    ALWAYS,
    WIFI
}
