/*
 * Posts an item's thing id and subreddit to the remove endpoint with "executed" set to "spammed".
 * It shares that endpoint with RemoveTask, which instead sends "removed" plus spam "False"; this
 * form has no spam field.
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class MarkSpamTask extends ApiTask {

    private String thingId;
    private String subreddit;

    private static final Uri removeUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "remove");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public MarkSpamTask(String thingId, String subreddit, Activity activity) {
        super(removeUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    /**
     * The start arguments are ignored, and the result is cast to Void.
     */
    protected Void sendRequest(String... params) {
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "executed", "spammed",
                "r", subreddit });
    }
}
