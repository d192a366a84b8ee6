/*
 * Posts an urlencoded form built from a flat array of name/value strings, adding api_type=json
 * when asked, and reads the reply as a reddit JSON envelope whose error list becomes an
 * ApiException. It plugs into HttpAsyncTask's loop, which calls buildRequest with the caller's
 * strings; there is one attempt, and all three timeouts are raised to 45 seconds. Subclasses that
 * want a value override parseResponse, since this default returns null.
 */
package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.error.ApiException;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ApiTask<Result> extends HttpAsyncTask<String, Result> {

    private static final String TAG = ApiTask.class.getSimpleName();

    public ApiTask(Uri uri, Context context) {
        super(uri, context);
    }

    /**
     * The third argument is the useOAuth flag that HttpAsyncTask uses when deciding on the OAuth
     * header.
     */
    public ApiTask(Uri uri, Context context, boolean useOAuth) {
        super(uri, context, useOAuth);
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder hrb, boolean addApiType, String... params) {
        final Request.Builder builder;
        final RequestBody body = buildParams(addApiType, params);
        builder = hrb.post(body);
        return builder;
    }

    /**
     * Pairs are read two at a time, e.g. ("id","t3_a","dir","1") gives id=t3_a&dir=1, plus
     * api_type=json when addApiType is true. With an odd count the last name has no value, so the
     * index past the end throws; the pairs already added are kept and the lone name is dropped.
     */
    private RequestBody buildParams(boolean addApiType, String... params) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        boolean hasApiType = false;
        try {
            for (int i = 0; i < params.length; i += 2) {
                formBodyBuilder.add(params[i], params[i + 1]);
                if ("api_type".equals(params[i])) {
                    hasApiType = true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Url query didn't come in name/value pairs
            Log.e(TAG, "Params didn't come in name/value pairs", e);
        }
        // An api_type supplied by the caller takes precedence, so the field is not added a second
        // time.
        if (!hasApiType && addApiType) {
            formBodyBuilder.add("api_type", "json");
        }
        return formBodyBuilder.build();
    }

    @Override
    protected int getMaxAttempts() {
        // One attempt, so a post is not repeated after a failure.
        return 1;
    }

    @Override
    protected long getConnectTimeout() {
        return 45 * 1000;
    }

    @Override
    protected long getReadTimeout() {
        return 45 * 1000;
    }

    @Override
    protected long getWriteTimeout() {
        return 45 * 1000;
    }

    /**
     * Parses the body only to surface errors: readData throws ApiException when the reply has an
     * errors array, and otherwise the result is null.
     */
    protected Result parseResponse(InputStream in) throws ApiException, IOException {
        JsonStreams.readData(in);
        return null;
    }
    
}
