package com.syrevo.android.reddit.settings;

/**
 * Tells running activities that settings changed, so they can apply them or restart.
 */
public class SettingsChangedEvent {
}
