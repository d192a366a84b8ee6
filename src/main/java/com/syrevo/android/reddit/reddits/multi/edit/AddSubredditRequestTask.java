/*
 * Sends a PUT that adds one subreddit to a multireddit and shows a toast with the outcome. The URI
 * joins the multi's relative path with r/ and the subreddit name. The body is a "model" value
 * holding a small JSON object with the name. sendRequest, checkResponse and showResultToast sit
 * behind doInBackground, parseResponse and onPostExecute so that subclasses can extend them.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.JsonPutTask;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AddSubredditRequestTask extends JsonPutTask {
    private String subredditName;
    private Activity activity;

    @Override
    protected Object parseResponse(InputStream in) throws ApiException, IOException {
        return checkResponse(in);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResultToast((Boolean) result);
    }

    public AddSubredditRequestTask(String subredditName, LabeledMulti multi, Activity activity) {
        super(buildUri(subredditName, multi), activity);
        this.subredditName = subredditName;
        this.activity = activity;
    }

    /**
     * appendEncodedPath keeps the slashes of the multi path as they are, while appendPath encodes
     * the subreddit name as a single segment.
     */
    private static Uri buildUri(String subredditName, LabeledMulti multi) {
        return RedditUris.API_PATH_URI.buildUpon()
            .appendPath("multi")
            .appendEncodedPath(RedditUrls.getRelativeMultiPath(multi))
            .appendPath("r")
            .appendPath(subredditName)
            .build();
    }

    /**
     * Passes "model" followed by a JSON object naming the subreddit to the base task; for pics the
     * object is {"name": "pics"}. The params passed in are not used.
     */
    protected Boolean sendRequest(String... params) {
        return (Boolean) super.doInBackground(new String[]{
            "model", String.format(Locale.ENGLISH, "{\"name\": \"%s\"}", subredditName)
        });
    }

    /**
     * Any ApiException or IOException from the base parse propagates. Reaching the return means
     * the base accepted the response.
     */
    protected Boolean checkResponse(InputStream in) throws ApiException, IOException {
        super.parseResponse(in);
        return true;
    }

    /**
     * The base completion runs first. Null and false both show the failure message, and no toast
     * appears when no activity was given.
     */
    protected void showResultToast(Boolean success) {
        super.onPostExecute(success);
        if (activity != null) {
            Toast.makeText(
                activity,
                Boolean.TRUE.equals(success) ? R.string.added_subreddit_to_multi : R.string.add_subreddit_failed,
                Toast.LENGTH_SHORT
            ).show();
        }
    }
}
