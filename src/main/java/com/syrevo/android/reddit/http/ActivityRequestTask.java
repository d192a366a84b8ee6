/*
 * Sends the task's URI as a DELETE with no body through HttpAsyncTask's request loop, while the
 * subclass still supplies parseResponse.
 */
package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;

import okhttp3.Request;

public abstract class ActivityRequestTask<Result> extends HttpAsyncTask<Void, Result> {

    public ActivityRequestTask(Uri uri, Context context) {
        super(uri, context);
    }

    @Override
    protected int getMaxAttempts() {
        // A single attempt, so a failed DELETE is not sent a second time by the loop.
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, Void... params) {
        return request.delete();
    }
}
