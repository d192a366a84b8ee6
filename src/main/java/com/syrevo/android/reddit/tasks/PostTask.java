package com.syrevo.android.reddit.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.error.RedditApiException;
import com.syrevo.android.reddit.http.HttpClientProvider;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * POSTs form parameters to a reddit API endpoint in the background and parses the reply. Errors
 * listed in the reply are handed to handleError, which shows them as toasts on an Activity while
 * showErrors is true. The result is null on any failure.
 */
public abstract class PostTask<Result> extends AsyncTask<Void, Void, Result> {

    protected final Uri uri;
    private final Context context;
    protected final boolean useOAuth;
    protected boolean showErrors = true;

    public PostTask(Uri uri, Context context) {
        this(uri, context, false);
    }

    public PostTask(Uri uri, Context context, boolean useOAuth) {
        this.uri = uri;
        this.context = context;
        this.useOAuth = useOAuth;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The form parameters; api_type=json is added when no pair names it.
     */
    protected abstract Pair<String, String>[] getParams();

    protected abstract Result parseResponse(InputStream in) throws Exception;

    /**
     * Parses a successful reply; any other status fails with an IOException.
     *
     * @param path the path of the final request, after redirects
     */
    protected Result handleResponse(Response response, ResponseBody body, boolean isRetry, String path)
            throws IOException, RedditApiException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        try {
            return parseResponse(body.byteStream());
        } catch (IOException | RedditApiException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Called on the background thread for each error listed in the reply.
     */
    protected void handleError(final RedditPostResponseError error) {
        if (!showErrors || !(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, error.getMessage() != null ? error.getMessage() : error.getCode(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected Result doInBackground(Void... args) {
        final boolean isRedditUri = RedditUrlMatcher.isRedditUri(uri);
        try {
            // Signed-in reddit requests go to the OAuth host with the account's token, as
            // HttpAsyncTask does.
            final boolean useOAuthHeader = OAuth2Manager.getInstance().isAccountPresent()
                    && isRedditUri
                    && (!useOAuth || "oauth.reddit.com".equals(uri.getAuthority()));
            final Uri requestUri;
            final String authToken;
            if (useOAuthHeader) {
                requestUri = uri.buildUpon().scheme("https").authority("oauth.reddit.com").build();
                authToken = OAuth2Manager.getInstance().getAuthToken();
            } else {
                requestUri = isRedditUri ? uri.buildUpon().scheme("https").build() : uri;
                authToken = null;
            }

            FormBody.Builder form = new FormBody.Builder();
            boolean hasApiType = false;
            Pair<String, String>[] params = getParams();
            if (params != null) {
                for (Pair<String, String> param : params) {
                    if (param.first != null && param.second != null) {
                        form.add(param.first, param.second);
                        hasApiType |= "api_type".equals(param.first);
                    }
                }
            }
            if (!hasApiType && isRedditUri) {
                form.add("api_type", "json");
            }

            Request.Builder request = new Request.Builder()
                    .url(requestUri.toString())
                    .post(form.build())
                    .header("User-Agent", HttpClientProvider.getUserAgent());
            AppSettings.getInstance().addAuthHeaders(request, authToken, requestUri);

            Response response = HttpClientProvider.getClient().newCall(request.build()).execute();
            try {
                return handleResponse(response, response.body(), false,
                        response.request().url().encodedPath());
            } finally {
                response.close();
            }
        } catch (ApiException e) {
            CrashReporter.logException(e);
            onError(e);
        } catch (IOException | RuntimeException e) {
            CrashReporter.logException(e);
        }
        return null;
    }

    /**
     * Called on the background thread when the request failed with an API error; each error the
     * reply lists goes to handleError.
     */
    protected void onError(ApiException exception) {
        if (exception instanceof RedditApiException && ((RedditApiException) exception).getErrors() != null) {
            for (RedditPostResponseError error : ((RedditApiException) exception).getErrors()) {
                handleError(error);
            }
        }
    }

    /** Called on the main thread once the request is over, with its result (null on failure). */
    protected void onFinished(Result result) {
    }

    /** Called on the main thread after onFinished, with the saved result (null on failure). */
    protected void onSaved(Result result) {
    }

    @Override
    protected void onPostExecute(Result result) {
        onFinished(result);
        onSaved(result);
    }
}
