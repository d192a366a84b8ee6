package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;

import b.al;

public abstract class ActivityRequestTask<Result> extends HttpAsyncTask<Void, Result> {

    public ActivityRequestTask(Uri uri, Context context) {
        super(uri, context);
    }

    /**
     * A single attempt; a failure is logged and doInBackground returns null.
     */
    @Override
    protected int getMaxAttempts() {
        return 1;
    }

    @Override
    protected al buildRequest(al request, boolean addApiType, Void... params) {
        return request.b();
    }
}
