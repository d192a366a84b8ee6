/*
 * Subscribes to a subreddit. Before calling the API, it sets the local row's frontpage flag and
 * then sends the subscribe action. Afterwards it broadcasts a refresh to the picker and fetches
 * the subreddit's about data. The action name, flag value and toast text come from protected
 * methods that here return sub, 1 and a subscribe message.
 */
package com.syrevo.android.reddit.reddits;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.links.TaskExecutors;

public class SubscribeTask extends ApiTask<Void> {
    protected static final String TAG = SubscribeTask.class.getSimpleName();

    private static final Uri subscribeUrl = Uri.withAppendedPath(RedditUris.API_PATH_URI, "subscribe");

    protected String subreddit;

    public SubscribeTask(String subreddit, Activity activity) {
        super(subscribeUrl, activity);
        // Trimmed once, so the local update, the API fields and the about URL all use the same
        // name. A null name stays null.
        this.subreddit = org.apache.commons.lang3.StringUtils.trim(subreddit);
    }

    @Override
    protected Void doInBackground(String... params) {
        ContentValues values = new ContentValues();
        values.put("frontpage", getFrontpageValue());
        // Matches ignoring case. If the subreddit has no local row, zero rows change and nothing
        // is inserted.
        context.getContentResolver().update(
                RedditsContract.getContentUri(),
                values,
                "LOWER(name) = LOWER(?)",
                new String[] { subreddit });

        Log.d(TAG, "subreddit=" + subreddit + " action=" + getActionName());
        // Fields go as name/value pairs: action, sr_name and r, with the last two both carrying
        // the subreddit name.
        return super.doInBackground(
                "action", getActionName(),
                "sr_name", subreddit,
                "r", subreddit);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(context, getToastMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The refresh broadcast goes out first, then the about fetch is queued on the fixed pool.
        PickSubredditFragment.sendRefreshBroadcast();
        TaskExecutors.executeOnFixedPool(
                new SubscribeAboutRequest(this),
                TaskExecutors.emptyVoids);
    }

    Context getContext() {
        return context;
    }

    protected String getActionName() {
        return "sub";
    }

    protected int getFrontpageValue() {
        return 1;
    }

    protected String getToastMessage() {
        return context.getString(R.string.subscribe_to_r, subreddit);
    }
}
