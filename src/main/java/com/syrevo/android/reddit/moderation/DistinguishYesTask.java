/*
 * Posts an item's thing id and subreddit to distinguish/yes under API_PATH_URI, with a fixed
 * "executed" value of "distinguishing...". The form matches DistinguishNoTask's exactly; only the
 * final "yes" path segment differs.
 */
package com.syrevo.android.reddit.moderation;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class DistinguishYesTask extends ApiTask {

    private String thingId;
    private String subreddit;

    private static final Uri distinguishYesUri = RedditUris.API_PATH_URI.buildUpon()
            .appendPath("distinguish").appendPath("yes").build();

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public DistinguishYesTask(String thingId, String subreddit, Activity activity) {
        super(distinguishYesUri, activity);
        this.thingId = thingId;
        this.subreddit = subreddit;
    }

    /**
     * The strings the task was started with are ignored, and ApiTask's result is cast to Void.
     */
    protected Void sendRequest(String... params) {
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "executed", "distinguishing...",
                "r", subreddit });
    }
}
