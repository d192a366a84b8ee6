/*
 * Handles gestures on a subscribed subreddit's frontpage toggle. A confirmed single tap shows a
 * hint toast near the anchor view, and a double tap starts an unsubscribe task for the current
 * subreddit on the fixed pool. The subreddit comes from setSubreddit, which the adapter calls on
 * each bind, so the listener follows the row a recycled view shows.
 */
package com.syrevo.android.reddit.reddits;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.links.ToastHelper;

class SubredditGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Activity activity;
    private String subreddit;
    private View anchorView;

    SubredditGestureListener(Activity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        TaskExecutors.executeOnFixedPool(
                new UnsubscribeRedditTask(subreddit, activity),
                TaskExecutors.emptyStrings);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ToastHelper.showToastNearView(activity.getString(R.string.double_tap_to_unsubscribe), anchorView, Toast.LENGTH_SHORT, activity);
        return true;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }
}
