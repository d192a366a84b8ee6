/*
 * Asks the API's "unhide" path, through ApiTask, to unhide the thing whose id this task was built
 * with.
 */
package com.syrevo.android.reddit.threads.hide;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class UnhideThreadTask extends ApiTask<Void> {
    
	private static final Uri unhideUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "unhide");
	
    private String thingId;

    public UnhideThreadTask(String thingId, Activity activityToUpdate) {
		super(unhideUri, activityToUpdate);
		this.thingId = thingId;
	}

	/**
	 * Ignores the params passed to execute. The base doInBackground gets only "id" and thingId.
	 */
	@Override
	protected Void doInBackground(String... params) {
		return sendPostCredentials(params);
	}

	protected Void sendPostCredentials(String... unused) {
		return (Void) super.doInBackground("id", thingId);
	}
	
}
