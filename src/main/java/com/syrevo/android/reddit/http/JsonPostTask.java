package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import b.al;
import b.am;
import b.v;

import com.syrevo.android.reddit.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;

public abstract class JsonPostTask<Result> extends HttpAsyncTask<String, Result> {

    private static final String TAG = JsonPostTask2.class.getSimpleName();

    public JsonPostTask(Uri uri, Context context) {
        super(uri, context);
    }

    @Override
    protected int getMaxAttempts() {
        return 1;
    }

    @Override
    protected al buildRequest(al request, boolean addApiType, String... params) {
        final al builder;
        final am body = buildParams(addApiType, params);
        builder = request.d(body);
        return builder;
    }

    /**
     * params are read as name/value pairs. With an odd count, the pairs before the last name are
     * kept and that name is dropped after logging.
     */
    private am buildParams(boolean addApiType, String... params) {
        v formBodyBuilder = new v();
        boolean hasApiType = false;
        try {
            for (int i = 0; i < params.length; i += 2) {
                formBodyBuilder.a(params[i], params[i + 1]);
                if ("api_type".equals(params[i])) {
                    hasApiType = true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Url query didn't come in name/value pairs
            Log.e(TAG, "Params didn't come in name/value pairs", e);
        }
        // api_type=json is appended only when the caller left it out and addApiType is set.
        if (!hasApiType && addApiType) {
            formBodyBuilder.a("api_type", "json");
        }
        return formBodyBuilder.a();
    }

    /**
     * The data is discarded, but readData still throws ApiException for a reply listing errors.
     * The result is always null.
     */
    protected Result parseResponse(InputStream in) throws ApiException, IOException {
        JsonStreams.readData(in);
        return null;
    }
}
