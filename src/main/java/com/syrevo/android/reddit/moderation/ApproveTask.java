/*
 * Posts an item's thing id and its subreddit to the approve endpoint, as the form fields "id" and
 * "r".
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class ApproveTask extends ApiTask {

    private String thingId;
    private String subreddit;

    private static final Uri approveUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "approve");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public ApproveTask(String thingId, String subreddit, Activity activity) {
        super(approveUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    /**
     * The start arguments are ignored, and the result of ApiTask's doInBackground is cast to Void.
     */
    protected Void sendRequest(String... params) {
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "r", subreddit });
    }
}
