/*
 * Posts one item's thing id and a contest-mode flag, both fixed at construction in final fields,
 * to set_contest_mode.
 */
package com.syrevo.android.reddit.moderation;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

public class SetContestModeTask extends ApiTask {

    private final String thingId;
    private final boolean enabled;

    private static final Uri setContestModeUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "set_contest_mode");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    public SetContestModeTask(String thingId, boolean enabled, Context context) {
        super(setContestModeUri, context);
        this.thingId = thingId;
        this.enabled = enabled;
    }

    protected Void sendRequest(String... params) {
        // The boolean becomes the lowercase string "true" or "false", so enabled=false sends
        // state=false; the start arguments play no part.
        return (Void) super.doInBackground(new String[] {
                "id", thingId,
                "state", enabled ? "true" : "false"});
    }
}
