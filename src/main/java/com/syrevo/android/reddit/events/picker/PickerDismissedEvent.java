package com.syrevo.android.reddit.events.picker;

/**
 * Posted whenever the subreddit picker is dismissed.
 */
public class PickerDismissedEvent {
}
