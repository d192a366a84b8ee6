/*
 * Posts one thing id and a sticky flag, both fixed at construction in final fields, to
 * set_subreddit_sticky.
 */
package com.syrevo.android.reddit.moderation;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class SetSubredditStickyTask extends ApiTask {

    private final String thingId;
    private final boolean stickyState;

    private static final Uri setSubredditStickyUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "set_subreddit_sticky");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public SetSubredditStickyTask(String thingId, boolean stickyState, Context context) {
        super(setSubredditStickyUri, context);
        this.thingId = thingId;
        this.stickyState = stickyState;
    }

    protected Void sendRequest(String... params) {
        // stickyState true sends state "true" and false sends "false"; the strings the task was
        // started with are not used.
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "state", stickyState ? "true" : "false"});
    }
}
