/*
 * Issues a GET for the task's URI through HttpAsyncTask's request loop, and subclasses supply only
 * parseResponse.
 */
package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;

import okhttp3.Request;

public abstract class ApiRequest<Result> extends HttpAsyncTask<Void, Result> {

    public ApiRequest(Uri uri, Context context) {
        super(uri, context);
    }

    public ApiRequest(Uri uri, Context context, boolean addApiType) {
        super(uri, context, addApiType);
    }

    @Override
    protected int getMaxAttempts() {
        // Up to three tries: a failed attempt, including an error status, is logged and the same
        // GET is sent again.
        return 3;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, Void... params) {
        return request.get();
    }
}
