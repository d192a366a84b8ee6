/*
 * Sends a PUT whose body is an urlencoded form built from a flat array of name/value strings,
 * appending api_type=json for reddit URIs when the caller did not include it. The request goes
 * once through HttpAsyncTask's loop with the default timeouts. The reply is read only so that a
 * reddit error list throws ApiException, and the result stays null unless parseResponse is
 * overridden.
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

public abstract class JsonPutTask<Result> extends HttpAsyncTask<String, Result> {

    private static final String TAG = JsonPutTask.class.getSimpleName();

    public JsonPutTask(Uri uri, Context context) {
        super(uri, context);
    }

    @Override
    protected int getMaxAttempts() {
        // One attempt only, so an update is not repeated after a failure or an error status.
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... params) {
        final Request.Builder httpRequest;
        final RequestBody formBody = buildParams(addApiType, params);
        httpRequest = request.put(formBody);
        return httpRequest;
    }

    /**
     * Names sit at even indexes, e.g. ("name","x","api_type","json") sends both fields and adds
     * nothing more, since api_type is present; a trailing name without a value is logged and
     * dropped.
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
        } catch (ArrayIndexOutOfBoundsException e)
        {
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
