package com.syrevo.android.reddit.events.picker;

/**
 * Posted whenever the multireddit picker dialog is dismissed.
 */
public class DialogDismissedEvent {
}
