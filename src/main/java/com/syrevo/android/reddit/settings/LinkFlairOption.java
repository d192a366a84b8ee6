package com.syrevo.android.reddit.settings;

/**
 * On/off choice of the link flair display settings (API colors, emoji), stored by name.
 */
public enum LinkFlairOption {
    ENABLED, DISABLED
}
