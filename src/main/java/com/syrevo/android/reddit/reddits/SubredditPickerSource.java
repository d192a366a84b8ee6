package com.syrevo.android.reddit.reddits;

/**
 * Tags the picks of a SubredditPickerDialog with the screen that opened it, so each screen
 * handles only its own PickRedditsEvent.
 */
public enum SubredditPickerSource {
    CROSSPOST,
    WIDGET_CONFIGURE,
    ADD_PUSH_SUBSCRIPTION
}
