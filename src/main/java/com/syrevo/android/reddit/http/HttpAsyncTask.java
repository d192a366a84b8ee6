/*
 * Runs one HTTP request on an AsyncTask background thread, hands the response body to the
 * subclass's parser and reports download progress to the hosting Activity. request() loops up to
 * getMaxAttempts() times. Each attempt throttles, chooses between an OAuth and a plain HTTPS URL
 * and derives a client with this task's timeouts. It then lets buildRequest, applyCredentials,
 * addUserAgent and prepareRequest fill the request, in that order. The body is wrapped in a
 * ProgressInputStream whose events come back through propertyChange and are published to
 * onProgressUpdate on the UI thread. Failures are logged and lead to another attempt or a null
 * result, and a 401 or 403 on an OAuth request drops the token and starts over once.
 */
package com.syrevo.android.reddit.http;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes an HTTP request in the background and parses the response.
 */
public abstract class HttpAsyncTask<Params, Result> extends AsyncTask<Params, Long, Result> implements PropertyChangeListener {
    /**
     * When true, the OAuth header is used only if the URI's authority is already oauth.reddit.com;
     * when false, any reddit URI gets it while an account is present.
     */
    protected final boolean useOAuth;
    protected final Uri uri;
    protected Context context;
    /**
     * Set once in the constructor; context is cast to Activity for toasts and setProgress only
     * when this is true.
     */
    protected boolean isActivity;

    /**
     * Body length of the latest response and the divisor for progress; OkHttp gives -1 when the
     * length is unknown, and progress is skipped unless the value is positive.
     */
    protected long contentLength;

    private final AccountManager accountManager;
    /**
     * Per task object, so a rejected token leads to at most one fresh request from this task.
     */
    private boolean authRetried;
    
    public HttpAsyncTask(Uri uri, Context context) {
        this(uri, context, false);
    }

    public HttpAsyncTask(final Uri uri, Context context, boolean useOAuth) {
        this.context = context;
        this.uri = uri;
        this.isActivity = (context instanceof Activity);
        this.useOAuth = useOAuth;
        // Falls back to the application context when none is given, so the AccountManager can
        // still be obtained.
        this.accountManager = AccountManager.get(context != null ? context : RedditIsFunApplication.getAppContext());

    }

    /**
     * Upper bound of the attempt loop in request(); a value of zero or less means no request is
     * made and the result is null.
     */
    protected abstract int getMaxAttempts();

    /**
     * Must set the method and body on hrb itself, because request() ignores the returned builder;
     * addApiType receives whether the URI is a reddit URI.
     */
    protected abstract Request.Builder buildRequest(Request.Builder hrb, boolean addApiType, Params... params);
        
    protected abstract Result parseResponse(InputStream in) throws ApiException, IOException;
    
    /**
     * Timeouts are in milliseconds, 20 seconds each by default, and are applied to every attempt's
     * client.
     */
    protected long getConnectTimeout() {
        return 20 * 1000;
    }
    protected long getReadTimeout() {
        return 20 * 1000;
    }
    protected long getWriteTimeout() {
        return 20 * 1000;
    }
    
    /**
     * The whole request runs here on the background thread; the result is null if every attempt
     * failed.
     */
    @Override
    protected Result doInBackground(Params... params) {
        return request(params);
    }

    /**
     * Returns from inside the loop as soon as one attempt parses; falling out of the loop after
     * the last attempt yields null.
     */
    private Result request(Params... params) {
        final AppSettings latestSettings = AppSettings.getInstance();
        final boolean isRedditUri = RedditUrlMatcher.isRedditUri(uri);

        ProgressInputStream in = null;
        InputStream innerIn = null;
        ResponseBody body = null;

        // If this is a Reddit.com URI, force it to use HTTPS
        Uri httpsUri = null;

        // Every step's exceptions, including error statuses turned into IOException below, are
        // caught inside the body, so a failure simply moves on to the next attempt.
        for (int i = 1; i <= getMaxAttempts(); ++i) {
            try {
                // Each attempt passes through the throttle first; the matching record call sits in
                // the finally block, so failed attempts are recorded as well.
                RequestThrottle.throttleRequest(uri);

                // Whether to add OAuth Authorization header to the request
                final boolean useOAuthHeader = OAuth2Manager.getInstance().isAccountPresent()
                        && isRedditUri
                        && (!useOAuth || "oauth.reddit.com".equals(uri.getAuthority()));
                final String authToken;
                if (useOAuthHeader) {
                    httpsUri = uri.buildUpon().scheme("https").authority("oauth.reddit.com").build();
                    authToken = OAuth2Manager.getInstance().getAuthToken();
                } else {
                    authToken = null;
                    if (isRedditUri) {
                        httpsUri = uri.buildUpon().scheme("https").build();
                    } else {
                        // Other hosts keep their own scheme and get no OAuth token.
                        httpsUri = uri;
                    }
                }

                // newBuilder shares the base client's connection pool, cache, cookie jar and
                // interceptors, so only the timeouts differ per task.
                final OkHttpClient client = HttpClientProvider.getClient()
                        .newBuilder()
                        .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(getWriteTimeout(), TimeUnit.MILLISECONDS)
                        .build();

                final Request.Builder request = new Request.Builder()
                        .url(httpsUri.toString());
                // isRedditUri is passed as addApiType, so subclasses add api_type only for reddit
                // hosts.
                buildRequest(request, isRedditUri, params);
                applyCredentials(latestSettings, request, authToken, httpsUri);
                addUserAgent(request);
                // Runs last, so headers a subclass sets here replace those set by the earlier
                // steps.
                prepareRequest(request);

                final Response response = client.newCall(request.build()).execute();
                final int statusCode = response.code();

                // The response is closed before either the retry or the throw, so its connection
                // is released.
                if (statusCode >= 400) {
                    response.close();
                    // The retry is a fresh request with its own attempt loop (not a subclass's
                    // doInBackground, whose own work would run twice), and authRetried stops it
                    // from recursing again.
                    if ((statusCode == 401 || statusCode == 403) && useOAuthHeader && !authRetried && authToken != null) {
                        authRetried = true;
                        // Drops the rejected token from the AccountManager cache for this account
                        // type before the fresh request asks for a token again.
                        accountManager.invalidateAuthToken("com.reddit", authToken);
                        return request(params);
                    }
                    // Turns the error status into an exception so that the generic catch below
                    // logs it and the loop moves to its next attempt.
                    throw new IOException(response.message());
                }

                body = response.body();
                innerIn = body.byteStream();
                // Kept in the field because onProgressUpdate on the UI thread divides by it.
                contentLength = body.contentLength();

                // Update to use progress detecting InputStream
                in = new ProgressInputStream(innerIn, contentLength);
                // This task receives every change in the byte count and republishes it as
                // progress.
                in.addProgressListener(this);

                // parseResponse must consume the stream before it returns, since the finally block
                // closes it right afterwards.
                return parseResponse(in);
            } catch (ApiException e) {
                CrashReporter.logException(e);
                final String ERROR_MESSAGE = e.getMessage();
                // A toast may only be shown on the UI thread, so the message is posted there;
                // without an Activity the error is only logged, and the loop goes on to any
                // remaining attempt.
                if (isActivity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            } finally {
                // The wrapper, the raw stream and the body are closed separately with their errors
                // ignored, so one failing close neither skips the others nor replaces the returned
                // result.
                if (in != null) {
                    //noinspection EmptyCatchBlock
                    try {
                        in.close();
                    } catch (Exception e) {}
                }
                if (innerIn != null) {
                    //noinspection EmptyCatchBlock
                    try {
                        innerIn.close();
                    } catch (Exception e) {}
                }
                if (body != null) {
                    //noinspection EmptyCatchBlock
                    try {
                        body.close();
                    } catch (Exception e) {}
                }
                // Record this request so we can throttle later
                RequestThrottle.recordRedditRequest(uri);
            }
        }
        // Reached only when every attempt has failed.
        return null;
    }
    
    /**
     * Hook for subclasses; by default AppSettings adds the auth headers from the token and the
     * final URI.
     */
    protected void applyCredentials(AppSettings settings, Request.Builder request, String oAuthToken, Uri uri) {
        settings.addAuthHeaders(request, oAuthToken, uri);
    }

    protected void addUserAgent(Request.Builder request) {
        request.header("User-Agent", HttpClientProvider.getUserAgent());
    }
    
    /**
     * Empty hook for last changes to the request before it is sent.
     */
    protected void prepareRequest(Request.Builder request) {}

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Called on the background thread while the body is read; publishProgress hands the
        // running byte total to onProgressUpdate on the UI thread.
        publishProgress(((Long) event.getNewValue()));
    }
    
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // Scales bytes read into 0 to 9999, e.g. 512 of 2048 bytes gives 9999*512/2048 = 2499 with
        // long division, leaving 10000 for completion.
        if (isActivity && contentLength > 0) {
            ((Activity) context).setProgress((int) (9999 * values[0] / contentLength));
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Progress is set to the full 10000 so that the bar ends whether the task finished or was
        // cancelled.
        if (isActivity && contentLength > 0) {
            ((Activity) context).setProgress(10000);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (isActivity && contentLength > 0) {
            ((Activity) context).setProgress(10000);
        }
    }

}
