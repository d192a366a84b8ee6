/*
 * Posts an urlencoded form built from a flat array of name/value strings. It adds api_type=json
 * when the request loop reports a reddit URI and the caller gave none. The reply is read only so
 * that a reddit error list becomes an ApiException. It makes a single attempt with the default
 * 20-second timeouts and without the useOAuth flag, and returns null unless a subclass overrides
 * parseResponse.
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

public abstract class JsonPostTask<Result> extends HttpAsyncTask<String, Result> {

    private static final String TAG = JsonPostTask.class.getSimpleName();

    public JsonPostTask(Uri uri, Context context) {
        super(uri, context);
    }

    @Override
    protected int getMaxAttempts() {
        // A single attempt, so a failed post is not sent again by the loop.
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... params) {
        final Request.Builder builder;
        final RequestBody body = buildParams(addApiType, params);
        builder = request.post(body);
        return builder;
    }

    /**
     * With addApiType true, ("text","hi","thing_id","t1_b") gives
     * text=hi&thing_id=t1_b&api_type=json; an odd count logs the error and drops the unpaired last
     * name, keeping the pairs before it.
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
        if (!hasApiType && addApiType) {
            formBodyBuilder.add("api_type", "json");
        }
        return formBodyBuilder.build();
    }

    protected Result parseResponse(InputStream in) throws ApiException, IOException {
        JsonStreams.readData(in);
        return null;
    }
}
