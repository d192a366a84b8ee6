/*
 * Specializes SubscribeTask for leaving a subreddit. It supplies the action name "unsub", a
 * frontpage value of 0 and the toast text, and inherits the rest of its flow from SubscribeTask.
 */
package com.syrevo.android.reddit.reddits;

import android.app.Activity;

import com.syrevo.android.reddit.R;

/**
 * Remove a subreddit from My Subreddits
 *
 */
public class UnsubscribeRedditTask extends SubscribeTask {
	
	protected static final String logTag = UnsubscribeRedditTask.class.getSimpleName();
	

	// Unsubscribing from a subreddit
	public UnsubscribeRedditTask(String subreddit, Activity activity) {
		super(subreddit, activity);
	}

	@Override
	protected String getActionName() {
		return "unsub";
	}
	
	@Override
	protected int getFrontpageValue() {
		return 0;
	}
	
	@Override
	protected String getToastMessage() {
		return context.getString(R.string.unsubscribe_from_r, subreddit);
	}
	
}
