/*
 * Sends a request to the API's del endpoint for one thing, passing fixed name and value strings
 * for the thing id, an executed label and the subreddit to ApiTask.
 */
package com.syrevo.android.reddit.threads.manage;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class DeleteThingTask extends ApiTask<Void> {

	private static final Uri endpoint = Uri.withAppendedPath(RedditUris.API_PATH_URI, "del");
	
	private String subreddit;
	private String thingId;
	
	public DeleteThingTask(String thingId, String subreddit, Activity activity) {
		super(endpoint, activity);
		this.thingId = thingId;
		this.subreddit = subreddit;
	}

	@Override
	protected Void doInBackground(String... unused) {
		return sendDelete(unused);
	}
	
	/**
	 * Any arguments the caller passes are ignored; only the id, executed and r pairs built here
	 * reach ApiTask.
	 */
	protected Void sendDelete(String... unused) {
		return (Void) super.doInBackground(
				"id", thingId,
				"executed", "deleted",
				"r", subreddit);
	}
}
