/*
 * Sends the create-multireddit request to the API's multi/new endpoint and reports the outcome
 * with a toast. doInBackground serializes a request model with LoganSquare and passes it, with the
 * multireddit path, to the ApiTask base. parseResponse turns any response the base accepts into
 * true. On success, onPostExecute starts MyMultiredditsTask to reload the user's multireddits.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class CreateMultiredditTask extends ApiTask<Boolean> {
	
	/**
	 * Built once for the class: the API path followed by "multi" and "new".
	 */
	private static final Uri createUri = RedditUris.API_PATH_URI.buildUpon()
			.appendPath("multi")
			.appendPath("new")
			.build();
    private boolean isPublic;
    private LabeledMulti multi;

    public CreateMultiredditTask(LabeledMulti multi, boolean isPublic, Activity activity) {
        super(createUri, activity);
		this.multi = multi;
        this.isPublic = isPublic;
	}

    @Override
    protected Boolean doInBackground(String... params) {
        MultiredditRequestModel request = new MultiredditRequestModel();
        // The multireddit is created with an empty subreddit list.
        request.setSubreddits(new MultiredditSubredditModel[0]);
        // A checked box gives "public"; otherwise "private".
        request.setVisibility(isPublic ? "public" : "private");

        try {
            return (Boolean) super.doInBackground("multipath", multi.getPath(), "model", LoganSquare.serialize(request));
        } catch (IOException e) {
            // An IOException here yields false, which onPostExecute reports with the long failure
            // toast.
            return false;
        }
    }

    @Override
    protected Boolean parseResponse(InputStream in) throws ApiException, IOException {
        // The base parsing still runs so that API errors surface as ApiException. If it returns
        // normally, creation counts as success whatever the body holds.
        super.parseResponse(in);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (Boolean.TRUE.equals(result)) {
            Toast.makeText(context, R.string.created_multireddit, Toast.LENGTH_SHORT).show();
            TaskExecutors.executeOnFixedPool(new MyMultiredditsTask(MyMultiredditsTask.myMultisUri, context), TaskExecutors.emptyVoids);
        } else {
            Toast.makeText(context, R.string.create_multireddit_failed, Toast.LENGTH_LONG).show();
        }
    }
}
