/*
 * Data flows through three steps: parseResponse streams the reply into a list of names,
 * doInBackground writes them to the subreddit table off the main thread, and onPostExecute reports
 * the outcome on the main thread. doInBackground only touches the database after
 * super.doInBackground has returned the names. A null list counts as a failure: nothing is
 * written, and the toast may show. An empty list counts as a success, so the synced event is still
 * posted.
 */
package com.syrevo.android.reddit.modmail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.events.ModeratorSubredditsSyncedEvent;
import com.syrevo.android.reddit.http.HttpAsyncTask;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ModmailActionTask;
import com.syrevo.android.reddit.reddits.RedditsContract;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Fetches the subreddits whose modmail the user can read and marks them as moderated in the
 * subreddit database, adding rows for subreddits not there yet. Afterwards a
 * ModeratorSubredditsSyncedEvent can tell screens to reload the list.
 */
public class SyncModeratorSubredditsTask extends HttpAsyncTask<Void, List<String>> {

    private final boolean showErrors;
    private final boolean postSyncedEvent;

    /**
     * @param showErrors true to show a toast when the list could not be fetched
     * @param postSyncedEvent true to post a ModeratorSubredditsSyncedEvent after a sync
     */
    public SyncModeratorSubredditsTask(Context context, boolean showErrors, boolean postSyncedEvent) {
        // The request goes to the modmail conversations URI with one more path segment,
        // "subreddits".
        super(ModmailActionTask.CONVERSATIONS_URI.buildUpon().appendPath("subreddits").build(), context, true);
        this.showErrors = showErrors;
        this.postSyncedEvent = postSyncedEvent;
    }

    @Override
    protected int getMaxAttempts() {
        // Overrides the base class's attempt count with a single attempt.
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, Void... params) {
        // A plain GET; addApiType and params are not used here.
        return request.get();
    }

    /**
     * The reply is {"subreddits": {id: {"name": ..., ...}, ...}}; only the names are kept.
     */
    @Override
    protected List<String> parseResponse(InputStream in) throws ApiException, IOException {
        ArrayList<String> names = new ArrayList<>();
        JsonParser parser = LoganSquare.JSON_FACTORY.createParser(in);
        // A reply that does not start with a JSON object gives an empty list rather than null, so
        // onPostExecute treats it as a successful sync with nothing to mark.
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            return names;
        }
        // Each pass reads one top-level field name; the nextToken call after it leaves the parser
        // on that field's value.
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String field = parser.getCurrentName();
            parser.nextToken();
            // Only a "subreddits" field whose value is an object is walked. Any other field, or a
            // "subreddits" value that is not an object, is skipped by skipChildren, which does
            // nothing for scalar values.
            if ("subreddits".equals(field) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() == JsonToken.FIELD_NAME) {
                    // Inside "subreddits", each key is an id. A value that is not an object, such
                    // as an array or a string, is skipped and the loop moves to the next id.
                    if (parser.nextToken() != JsonToken.START_OBJECT) {
                        parser.skipChildren();
                        continue;
                    }
                    while (parser.nextToken() == JsonToken.FIELD_NAME) {
                        String key = parser.getCurrentName();
                        parser.nextToken();
                        if ("name".equals(key)) {
                            // Names are added in the order they appear in the reply.
                            names.add(parser.getValueAsString());
                        } else {
                            parser.skipChildren();
                        }
                    }
                }
            } else {
                parser.skipChildren();
            }
        }
        return names;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        // This call must come first, because the database writes below need its names.
        List<String> names = super.doInBackground(params);
        if (names != null) {
            ContentResolver cr = context.getContentResolver();
            for (String name : names) {
                ContentValues values = new ContentValues();
                values.put("moderator", 1);
                // The code tries an update first and inserts only when no row matched. For
                // example, with the reply ["a","b"], if "a" already has a row it is updated
                // (updated == 1), and "b" with no row gets a new row. Rows for subreddits missing
                // from the reply keep their moderator flag, since this method only sets the flag
                // and never clears it.
                int updated = cr.update(RedditsContract.getContentUri(), values, "name=?", new String[] {name});
                if (updated == 0) {
                    // The same values object is reused, so the inserted row carries both
                    // moderator=1 and the name.
                    values.put("name", name);
                    cr.insert(RedditsContract.getContentUri(), values);
                }
            }
        }
        return names;
    }

    @Override
    protected void onPostExecute(List<String> names) {
        // The base class's post-execute handling runs before this task's own event or toast.
        super.onPostExecute(names);
        if (names != null) {
            if (postSyncedEvent) {
                EventBus.getDefault().post(new ModeratorSubredditsSyncedEvent());
            }
        } else if (showErrors && context != null) {
            Toast.makeText(context, R.string.error_loading_toast, Toast.LENGTH_LONG).show();
        }
    }
}
