/*
 * Loads a URI through the HttpAsyncTask request loop on a loader's background thread and keeps the
 * parsed result for later deliveries. When a name/value list was given, loadInBackground builds an
 * ApiTask that posts it as a form; otherwise it builds an ApiRequest GET. It calls doInBackground
 * directly, so up to three attempts run synchronously on the loader thread. Each non-null
 * delivered result goes through onResultReceived, and stopping or cancelling pushes progress to
 * 10000 via the subclass's setProgress.
 */
package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;
import androidx.loader.content.AsyncTaskLoader;

import com.syrevo.android.reddit.links.TaskExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Loader that fetches a URI in the background, as a form POST when params are given,
 * and parses the response.
 */
public abstract class HttpListingRequest<Result> extends AsyncTaskLoader<Result> {

    protected Uri uri;

    /**
     * null selects a GET; an empty list still leads to a POST, with an empty text/plain body.
     */
    protected List<Pair<String, String>> params;
    protected boolean hasParams;
    /**
     * The last delivered result, handed straight back by onStartLoading and cleared in onReset.
     */
    protected Result result;
    protected final boolean addApiType;

    public HttpListingRequest(Context context, Uri uri, List<Pair<String, String>> params) {
        this(context, uri, params, false);
    }

    public HttpListingRequest(Context context, Uri uri, List<Pair<String, String>> params, boolean addApiType) {
        super(context);
        this.uri = uri;
        this.params = params;
        hasParams = (params != null);
        this.addApiType = addApiType;
    }

    protected abstract Result parseResponse(InputStream inputStream) throws IOException;

    @Override
    protected void onStartLoading() {
        // A cached result is handed over at once, and loading starts again only if
        // takeContentChanged() is true or nothing is cached.
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // 10000 marks progress as complete before the running load is cancelled.
        setProgress(10000);
        cancelLoad();
    }

    @Override
    public void onCanceled(Result data) {
        super.onCanceled(data);

        setProgress(10000);

        // A result that arrives for a cancelled load is not delivered, but it still reaches the
        // hook.
        onResultReceived(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stops loading first, so a running load is cancelled before the cached result is
        // released.
        onStopLoading();

        // The held result goes to the hook once and is then cleared, so a later onReset() does not
        // repeat it.
        if (result != null) {
            onResultReceived(result);
            result = null;
        }
    }

    /**
     * Empty hook that receives delivered non-null results, the data of cancelled loads and the
     * held result on reset.
     */
    protected void onResultReceived(Result result) {
    }

    /**
     * Gets 10000 from onStopLoading and onCanceled to mark the load as done.
     */
    protected abstract void setProgress(int progress);


    @Override
    public Result loadInBackground() {
        // doInBackground is called directly instead of executing the task, so the request runs on
        // this loader thread; its return value, null after three failed attempts, becomes the load
        // result.
        return hasParams ?
            new ApiTask<Result>(uri, getContext(), addApiType) {
                @Override
                protected Request.Builder buildRequest(Request.Builder hrb, boolean addApi, String... params) {
                    final Request.Builder builder;
                    // This buildRequest ignores its params argument and builds the body from the
                    // loader's own list.
                    if (!HttpListingRequest.this.params.isEmpty()) {
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        for (Pair<String, String> pair : HttpListingRequest.this.params) {
                            formBodyBuilder.add(pair.first, pair.second);
                        }
                        builder = hrb.post(formBodyBuilder.build());
                    } else {
                        // OkHttp's post needs a body, so an empty list still sends an empty
                        // text/plain one.
                        builder = hrb.post(RequestBody.create(MediaType.parse("text/plain"), ""));
                    }
                    return builder;
                }

                @Override
                protected Result parseResponse(InputStream in) throws IOException {
                    // Both tasks parse through the loader's own parseResponse.
                    return HttpListingRequest.this.parseResponse(in);
                }

                @Override
                protected int getMaxAttempts() {
                    // Three attempts instead of ApiTask's single one.
                    return 3;
                }

            }.doInBackground(TaskExecutors.emptyStrings)
            :
            new ApiRequest<Result>(uri, getContext(), addApiType) {
                @Override
                protected Result parseResponse(InputStream in) throws IOException {
                    return HttpListingRequest.this.parseResponse(in);
                }

                @Override
                protected int getMaxAttempts() {
                    return 3;
                }
            }.doInBackground(TaskExecutors.emptyVoids);
    }

    @Override
    public void deliverResult(Result result) {
        // After a reset the result is neither stored nor delivered; it only goes to the hook.
        if (isReset() && result != null) {
            onResultReceived(result);
            return;
        }

        // Stored before delivery, so onStartLoading can hand it back when the loader starts again.
        this.result = result;

        if (isStarted()) {
            // Delivered to the listener only while the loader is started; a stopped loader still
            // keeps the result.
            super.deliverResult(result);
        }

        if (result != null) {
            onResultReceived(result);
        }
    }
}
