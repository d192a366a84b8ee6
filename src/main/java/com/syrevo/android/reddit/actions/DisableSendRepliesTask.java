/*
 * Sets the sendreplies state of one item to false by posting its thing id with state "false" to
 * the sendreplies endpoint.
 */
package com.syrevo.android.reddit.actions;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class DisableSendRepliesTask extends ApiTask {

    private String thingId;

    private static final Uri sendRepliesUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "sendreplies");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public DisableSendRepliesTask(String thingId, Context context) {
        super(sendRepliesUri, context);
        this.thingId = thingId;
    }

    /**
     * The strings the task was started with are ignored; the form carries only the stored thing id
     * and the fixed state.
     */
    protected Boolean sendRequest(String... params) {
        return (Boolean) super.doInBackground(new String[] {
                "id", thingId,
                "state", "false"});
    }
}
