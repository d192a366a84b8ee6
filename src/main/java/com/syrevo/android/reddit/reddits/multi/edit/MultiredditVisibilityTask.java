/*
 * Sends a PUT to the multireddit's API path that sets it public or private. submitMulti rebuilds
 * the request body from the multi's current subreddit names plus the wanted visibility, serializes
 * it to JSON with LoganSquare and passes it to the base task as a "model" parameter pair. On a
 * TRUE result the post-execute step writes the new visibility back into the same LabeledMulti
 * object and shows a long toast when a context is present.
 */
package com.syrevo.android.reddit.reddits.multi.edit;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.JsonPutTask;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.reddits.multi.MultiredditRequestModel;
import com.syrevo.android.reddit.reddits.multi.MultiredditSubredditModel;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

/**
 * Make multi-reddit public or private.
 */
public class MultiredditVisibilityTask extends JsonPutTask {

    private boolean isPublic;
    private LabeledMulti multi;

    public MultiredditVisibilityTask(LabeledMulti multi, boolean isPublic, Context context) {
        super(buildMultiUri(multi), context);
        this.multi = multi;
        this.isPublic = isPublic;
    }

    /**
     * The path is the API path, then "multi", then the multi's relative path appended as already
     * encoded, so slashes in it stay path separators.
     */
    private static Uri buildMultiUri(LabeledMulti multi) {
        return RedditUris.API_PATH_URI.buildUpon().appendPath("multi")
                .appendEncodedPath(RedditUrls.getRelativeMultiPath(multi)).build();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // submitMulti ignores the values passed in and builds its own parameters from the multi.
        return submitMulti((String[]) params);
    }

    protected Boolean submitMulti(String... params) {
            RedditThing[] subreddits = multi.getSubreddits();
            // With no subreddit list there is nothing to build the body from, so the task reports
            // false without sending anything.
            if (subreddits == null) {
                return false;
            }
            // Each subreddit is copied by name only, so the body keeps the multi's current
            // members; three subreddits give three models.
            MultiredditSubredditModel[] models = new MultiredditSubredditModel[subreddits.length];
            for (int i = 0; i < subreddits.length; i++) {
                models[i] = new MultiredditSubredditModel();
                models[i].setName(subreddits[i].getName());
            }
            MultiredditRequestModel requestModel = new MultiredditRequestModel();
            requestModel.setSubreddits(models);
            requestModel.setVisibility(isPublic ? "public" : "private");
            try {
                // The base task gets the key "model" and the serialized JSON as its value; an
                // IOException from serializing or sending yields false.
                return (Boolean) super.doInBackground(new String[]{"model", LoganSquare.serialize(requestModel)});
            } catch (IOException e) {
                return false;
            }
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected void showResult(Boolean result) {
        // The base post-execute runs first; the local multi changes only after a TRUE result, so a
        // failed request leaves its visibility as it was.
        super.onPostExecute(result);

        if (Boolean.TRUE.equals(result)) {
            multi.setVisibility(isPublic ? "public" : "private");
            if (context != null) {
                Toast.makeText(context, isPublic ? R.string.multi_made_public : R.string.multi_made_private, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected Object readResponse(InputStream in) throws ApiException, IOException {
        return parseResponse(in);
    }

    protected Boolean parseResponse(InputStream in) throws ApiException, IOException {
        // The base parse runs for its checks and any exception it throws propagates; if it returns
        // normally, success is reported whatever it returned.
        super.parseResponse(in);
        // Success!
        return true;
    }

}
