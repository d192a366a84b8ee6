/*
 * Sends a request to the API's unmarknsfw endpoint for one thing, passing fixed name and value
 * strings for the thing id, an executed label of unmarked and the subreddit to ApiTask.
 */
package com.syrevo.android.reddit.threads.manage;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class UnmarkNsfwTask extends ApiTask<Void> {

	private static final Uri endpoint = Uri.withAppendedPath(RedditUris.API_PATH_URI, "unmarknsfw");
	
	private String subreddit;
	private String thingId;
	
	public UnmarkNsfwTask(String thingId, String subreddit, Activity activity) {
		super(endpoint, activity);
		this.thingId = thingId;
		this.subreddit = subreddit;
	}

	@Override
	protected Void doInBackground(String... unused) {
		return sendUnmarkNsfw(unused);
	}
	
	/**
	 * Whatever the caller passes is ignored; only the id, executed and r pairs built here reach
	 * ApiTask.
	 */
	protected Void sendUnmarkNsfw(String... unused) {
		return (Void) super.doInBackground(
				"id", thingId,
				"executed", "unmarked",
				"r", subreddit);
	}
}
