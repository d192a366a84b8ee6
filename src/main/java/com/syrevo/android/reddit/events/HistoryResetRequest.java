package com.syrevo.android.reddit.events;

import android.app.Activity;

/**
 * Asks for the stored subreddit list to be reset to the defaults (reset true) or deleted (reset
 * false). The activity is the one the request came from, for progress and result messages.
 */
public class HistoryResetRequest {

    private final Activity activity;
    private final boolean reset;

    public HistoryResetRequest(Activity activity, boolean reset) {
        this.activity = activity;
        this.reset = reset;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isReset() {
        return reset;
    }
}
