/*
 * Rebuilds the local subreddit table in the background. It drops the table and reruns the helper's
 * onCreate, which recreates the table and reloads the bundled default list. Toasts announce the
 * start and the finish, and a logged-in user then gets a fresh sync.
 */
package com.syrevo.android.reddit.reddits;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

public class ResetSubredditsTask extends AsyncTask<Void, Void, Void> {
    private Activity activity;

    public ResetSubredditsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SubredditDbHelper dbHelper = new SubredditDbHelper(RedditIsFunApplication.getAppContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Dropping first keeps onCreate's CREATE TABLE and CREATE INDEX from meeting existing
        // objects, because SQLite drops a table's indexes with it. Every frontpage, favorite and
        // moderator flag is lost.
        db.execSQL("DROP TABLE IF EXISTS " + dbHelper.getTableName());
        dbHelper.onCreate(db);
        db.close();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(activity, R.string.reset_subreddits_progress, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Toast.makeText(activity, R.string.reset_subreddits_success, Toast.LENGTH_LONG).show();
        // Only a logged-in user can repopulate subscriptions, so the sync starts only then.
        if (AppSettings.getInstance().isLoggedIn()) {
            RedditInfoService.startSync();
        }
    }
}
