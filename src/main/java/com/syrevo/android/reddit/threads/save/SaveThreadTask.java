/*
 * Asks the API's "save" path, through ApiTask, to save the thing whose id this task was built
 * with.
 */
package com.syrevo.android.reddit.threads.save;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class SaveThreadTask extends ApiTask<Void> {
    
	private static final Uri saveUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "save");
	
    private String thingId;

    public SaveThreadTask(String thingId, Activity activityToUpdate) {
		super(saveUri, activityToUpdate);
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
