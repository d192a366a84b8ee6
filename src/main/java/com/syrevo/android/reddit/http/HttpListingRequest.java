package com.syrevo.android.reddit.http;

import android.content.Context;
import android.net.Uri;
import android.support.v4.e.m;

import b.ae;
import b.al;
import b.am;
import b.v;

import com.syrevo.android.reddit.links.TaskExecutors;

import java.io.InputStream;
import java.util.List;

/**
 * Loader that fetches a URI in the background, as a form POST when params are given,
 * and parses the response.
 */
public abstract class HttpListingRequest<Result> extends android.support.v4.content.a_2<Result> {

    protected Uri uri;

    /**
     * Null and empty differ here: null goes through ApiRequest, while an empty list still goes
     * through ApiTask with a "text/plain" empty string in place of form pairs.
     */
    protected List<m<String, String>> params;
    protected boolean hasParams;
    protected Result result;
    protected final boolean addApiType;

    public HttpListingRequest(Context context, Uri uri, List<m<String, String>> params) {
        this(context, uri, params, false);
    }

    public HttpListingRequest(Context context, Uri uri, List<m<String, String>> params, boolean addApiType) {
        super(context);
        this.uri = uri;
        this.params = params;
        hasParams = (params != null);
        this.addApiType = addApiType;
    }

    protected abstract Result parseResponse(InputStream inputStream);

    @Override
    protected void i() {
        // A cached result is handed over at once, and loading starts again only if y() is true or
        // nothing is cached.
        if (result != null) {
            b(result);
        }
        if (y() || result == null) {
            t();
        }
    }

    @Override
    protected void j() {
        // 10000 is the same full-progress value HttpAsyncTask sets when a request completes.
        setProgress(10000);
        s();
    }

    @Override
    public void a(Result data) {
        super.a(data);

        setProgress(10000);

        onResultReceived(data);
    }

    @Override
    protected void k() {
        super.k();

        j();

        // The held result goes to the hook once and is then cleared, so a later k() does not
        // repeat it.
        if (result != null) {
            onResultReceived(result);
            result = null;
        }
    }

    protected void onResultReceived(Result result) {
    }

    protected abstract void setProgress(int progress);


    @Override
    public Result d() {
        return hasParams ?
            new ApiTask<Result>(uri, m(), addApiType) {
                @Override
                protected al buildRequest(al hrb, boolean addApi, String... params) {
                    final al builder;
                    // The form pairs come from the outer params, not the varargs, since
                    // doInBackground is given TaskExecutors.emptyStrings.
                    if (!HttpListingRequest.this.params.isEmpty()) {
                        v formBodyBuilder = new v();
                        for (m<String, String> pair : HttpListingRequest.this.params) {
                            formBodyBuilder.a(pair.a, pair.b);
                        }
                        builder = hrb.a(formBodyBuilder.a());
                    } else {
                        builder = hrb.a(am.a(ae.a("text/plain"), ""));
                    }
                    return builder;
                }

                @Override
                protected Result parseResponse(InputStream in) {
                    return HttpListingRequest.this.parseResponse(in);
                }

                @Override
                protected int getMaxAttempts() {
                    return 3;
                }

            }.doInBackground(TaskExecutors.emptyStrings)
            :
            new ApiRequest<Result>(uri, m(), addApiType) {
                @Override
                protected Result parseResponse(InputStream in) {
                    return HttpListingRequest.this.parseResponse(in);
                }

                @Override
                protected int getMaxAttempts() {
                    return 3;
                }
            }.doInBackground(TaskExecutors.emptyVoids);
    }

    @Override
    public void b(Result result) {
        if (q() && result != null) {
            onResultReceived(result);
        }

        this.result = result;

        if (o()) {
            super.b(result);
        }

        if (result != null) {
            onResultReceived(result);
        }
    }
}
