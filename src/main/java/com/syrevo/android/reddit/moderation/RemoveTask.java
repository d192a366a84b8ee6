/*
 * Posts an item's thing id and subreddit to the remove endpoint, with "executed" set to "removed"
 * and "spam" set to "False".
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class RemoveTask extends ApiTask {

    private String thingId;
    private String subreddit;

    private static final Uri removeUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "remove");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public RemoveTask(String thingId, String subreddit, Activity activity) {
        super(removeUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    /**
     * "False" is sent as a capitalised literal, unlike the lowercase "true" and "false" other
     * tasks send; the start arguments are ignored.
     */
    protected Void sendRequest(String... params) {
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "executed", "removed",
                "spam", "False",
                "r", subreddit });
    }
}
