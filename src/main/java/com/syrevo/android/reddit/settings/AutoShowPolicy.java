/*
 * Three choices for automatic showing: never, always, or only on Wi-Fi.
 */
package com.syrevo.android.reddit.settings;

public enum AutoShowPolicy {
    NEVER_SHOW,
    ALWAYS_SHOW,
    SHOW_ON_WIFI
}
