/*
 * Sends a request to the multireddit's API path with "r" and a subreddit name appended, removing
 * that subreddit from the multi. The response body is never read: parseResponse returns true
 * whenever it is reached. After the base post-execute, a short "removed" toast appears only for a
 * TRUE result while the activity is not null.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ActivityRequestTask;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.InputStream;

/**
 * Remove a subreddit from a multi.
 */
public class SubredditRemovalTask extends ActivityRequestTask {

    private Activity activity;
    private String subredditName;

    public SubredditRemovalTask(String subredditName, LabeledMulti multi, Activity activity) {
        super(buildRemoveUri(subredditName, multi), activity);
        this.subredditName = subredditName;
        this.activity = activity;
    }

    private static Uri buildRemoveUri(String subredditName, LabeledMulti multi) {
        // appendPath encodes the subreddit name as a single segment, so for the name "pics" the
        // path ends in r/pics after the multi's own path.
        return RedditUris.API_PATH_URI.buildUpon().appendPath("multi")
                .appendEncodedPath(RedditUrls.getRelativeMultiPath(multi))
                .appendPath("r").appendPath(subredditName).build();
    }

    protected Object readResponse(InputStream in) {
        return parseResponse(in);
    }

    protected Boolean parseResponse(InputStream in) {
        // Reaching this method is treated as success, whatever the body holds.
        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        showRemovedToast((Boolean) result);
    }

    protected void showRemovedToast(Boolean result) {
        super.onPostExecute(result);

        // A false or null result shows no toast at all.
        if (Boolean.TRUE.equals(result) && this.activity != null) {
            Toast.makeText(activity, Boolean.TRUE.equals(result)
                    ? R.string.removed
                    : R.string.remove_subreddit_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
