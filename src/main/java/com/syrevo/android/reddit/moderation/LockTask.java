/*
 * Posts one thing id to the lock endpoint and reports Boolean.TRUE once ApiTask has parsed the
 * response. doInBackground discards its arguments and calls sendRequest, whose form carries only
 * "id". parseResponse is redirected to parseResult, so the task result is a Boolean rather than
 * whatever ApiTask's parser returns.
 */
package com.syrevo.android.reddit.moderation;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;

import java.io.IOException;
import java.io.InputStream;

public class LockTask extends ApiTask {

    private String thingId;

    private static final Uri lockUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "lock");

    @Override
    protected Object doInBackground(Object[] params) {
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    @Override
    protected Object parseResponse(InputStream in)
            throws ApiException, IOException {
        return parseResult(in);
    }

    public LockTask(String thingId, Context context) {
        super(lockUri, context);
        this.thingId = thingId;
    }

    protected Boolean sendRequest(String... params) {
        return (Boolean) super.doInBackground(new String[] {
                "id", thingId });
    }

    protected Boolean parseResult(InputStream in)
            throws ApiException, IOException {
        // An ApiException or IOException from the parse propagates, so TRUE is returned only after
        // a parse that did not throw.
        super.parseResponse(in);
        return Boolean.TRUE;
    }
}
