package com.syrevo.android.reddit.modmail;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.syrevo.android.reddit.reddits.RedditsContract;

import java.util.ArrayList;

/**
 * Reads the names of the moderated subreddits from the subreddit database off the main thread, in
 * name order, and hands them to onSubredditsLoaded. A failed query gives null.
 */
public class SubredditListCallbackBase extends AsyncTask<Void, Void, String[]> {

    private final Context appContext;

    public SubredditListCallbackBase(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        Cursor cursor = appContext.getContentResolver().query(RedditsContract.getContentUri(),
                new String[] {"name"}, "moderator=1", null, "name COLLATE NOCASE ASC");
        if (cursor == null) {
            return null;
        }
        try {
            ArrayList<String> names = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            return names.toArray(new String[0]);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onPostExecute(String[] subreddits) {
        onSubredditsLoaded(subreddits);
    }

    /**
     * Runs on the main thread with the names, or null.
     */
    protected void onSubredditsLoaded(String[] subredditsArray) {
    }
}
