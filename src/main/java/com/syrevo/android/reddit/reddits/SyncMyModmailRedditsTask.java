/*
 * Fetches the signed-in user's modmail subreddits over HTTP and records them in the subreddits
 * content provider. onPreExecute captures the username, or cancels the task when no one is logged
 * in. The background step cancels if the account has changed since then, skips the request for
 * non-moderators, and records "modmail" as a forbidden API on a 403 response. parseResponse
 * decodes the body into a name-keyed map and applies one batch: an update or insert per subreddit
 * that sets the opt-in flag and a shared sync timestamp, followed by an update that clears the
 * flag on rows whose timestamp is older or missing.
 */
package com.syrevo.android.reddit.reddits;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.RedditHttpTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.CrashReporter;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Get this user's list of modmail subreddits.
 */
public class SyncMyModmailRedditsTask extends RedditHttpTask {
	
	private static final String TAG = SyncMyModmailRedditsTask.class.getSimpleName();

	/**
	 * Username at the time the task started; the task cancels if it has changed since.
	 */
	private String username;


	/* /api/mod/conversations/subreddits/.json URL path segments */
	public static final Uri modmailUri = RedditUris.BASE_URI.buildUpon()
        .appendPath("api")
        .appendPath("mod")
        .appendPath("conversations")
        .appendPath("subreddits")
        .appendPath(".json")
        .build();
	

	public SyncMyModmailRedditsTask(Uri url, Context context) {
		super(url, context);

        d.a.a_2.a(TAG).a("url=%s", url);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

        // The username captured here is the one syncInBackground compares against; when logged
        // out, the task is cancelled and the username stays null.
        if (AppSettings.getInstance().isLoggedIn())
            username = AppSettings.getInstance().getUsername();
        else
            cancel(true);
	}

    @Override
    protected Object doInBackground(Object[] params) {
        return syncInBackground((Void[]) params);
    }

    protected Boolean syncInBackground(final Void... args)
	{
		// If the task started under one account and another is now signed in, it cancels and
		// reports false. TextUtils.equals treats two nulls as equal.
		if (!TextUtils.equals(username, AppSettings.getInstance().getUsername())) {
			cancel(true);
			return false;
		}

		// Only check modmail for moderators
		if (ModeratorUtils.isModerator(getContext())) {
			// Only Boolean.TRUE counts as success; false or null falls through to the failure
			// path.
			final Boolean success = (Boolean) super.doInBackground(args);
			if (Boolean.TRUE.equals(success)) return true;
			
			// A 403 adds "modmail" to the forbidden-API set and saves the updated set.
			if (responseCode == 403) {
				AppSettings.getInstance().getForbiddenApis().add("modmail");
				AppSettings.getInstance().saveForbiddenApis();
			}

			return false;
		
		} else {
            d.a.a_2.a(TAG).a("not a moderator");
            return false;
        }
	}

    @Override
    protected Object parseResponse(InputStream is) {
        return parseModmailSubreddits(is);
    }



	@JsonObject
    static class ModmailSubredditsResponse {
	    /**
	     * Only the values are used when storing; the map keys are not read.
	     */
	    @JsonField Map<String,ModmailSubredditsResponseSubreddit> subreddits;
    }

    @JsonObject
    static class ModmailSubredditsResponseSubreddit {
	    @JsonField(name = "id") String subredditId;
	    @JsonField(name = "name") String subredditName;
	    @JsonField Date lastUpdated;
	    @JsonField(name = "icon") String iconUrl;
	    /**
	     * Primitive, so a response without this key leaves it at 0.
	     */
	    @JsonField long subscribers;
    }


	/**
	 * Parse the modmail subreddit listing and store it in the subreddit table
	 * @param inputStream response content
	 * @return success
	 */
    protected Boolean parseModmailSubreddits(InputStream inputStream) {
        try {
            // A non-object body parses to null and a missing map leaves the field null. Either way
            // an exception follows on the next lines, lands in the catch, and the method returns
            // false.
            ModmailSubredditsResponse moderatorResponse = LoganSquare.parse(inputStream, ModmailSubredditsResponse.class);
            Map<String, ModmailSubredditsResponseSubreddit> modSubreddits = moderatorResponse.subreddits;

            int size = modSubreddits.size();
            d.a.a_2.a(TAG).b("found " + size + " modmail subreddits");

            // storeSubreddits reports batch errors itself, so true is returned once the JSON has
            // parsed, even if the database write failed.
            storeSubreddits(modSubreddits);
            return true;

        } catch (Exception e) {
            d.a.a_2.a(TAG).c(e, "Error reading modmail subreddits from JSON; not logged in?");
            return false;
        }
	}

    private void storeSubreddits(Map<String, ModmailSubredditsResponseSubreddit> modSubreddits) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // One timestamp is shared by every row written in this sync and by the clearing step,
        // which lets that step tell rows refreshed now from stale ones.
        long syncDate = System.currentTimeMillis();
        buildSubredditOperations(ops, modSubreddits, syncDate);
        // The clearing update goes last in the batch, after every row has been stamped. With
        // syncDate 1000, a flagged row stamped 900 is cleared, while a row just stamped 1000 is
        // not less than 1000 and keeps its flag.
        buildClearOptinOperation(syncDate, ops);

        try {
            // A failed batch is reported and not rethrown.
            getAppContext().getContentResolver().applyBatch(Subreddits.getAuthority(), ops);
        } catch (RemoteException | OperationApplicationException e) {
            CrashReporter.report(e);
        }
    }

    private void buildSubredditOperations(ArrayList<ContentProviderOperation> ops, Map<String, ModmailSubredditsResponseSubreddit> modSubreddits, long syncDate) {
        // There is one provider query per entry. Names are compared case-insensitively, so an
        // existing row stored with different letter case is updated, not duplicated.
        for (Map.Entry<String, ModmailSubredditsResponseSubreddit> sub : modSubreddits.entrySet()) {
            Cursor cursor = null;
            try {
                cursor = getAppContext().getContentResolver().query(
                        Subreddits.getContentUri(),
                        new String[]{"_id"},
                        "LOWER(name) = LOWER(?)",
                        new String[]{sub.getValue().subredditName},
                        null);

                // Construct values
                ContentValues values = new ContentValues();
                values.put("newmodmailoptin", 1);
                values.put("sync_date", syncDate);

                // Only the first matching row's _id is used, so the update touches that one row.
                if (cursor != null && cursor.moveToFirst()) {
                    // Already exists in the database, so update with new values
                    long id = cursor.getLong(0);
                    ops.add(ContentProviderOperation.newUpdate(Subreddits.getContentUri())
                            .withValues(values)
                            .withSelection("_id=?", new String[]{ String.valueOf(id) })
                            .build());
                } else {
                    // Did not find in database, so insert
                    values.put("name", sub.getValue().subredditName);
                    // New rows start with access_count 0; existing rows keep their count because
                    // the update values leave it out.
                    values.put("access_count", 0);
                    ops.add(ContentProviderOperation.newInsert(Subreddits.getContentUri())
                            .withValues(values)
                            .build());
                }

            } finally {
                // Closing in finally releases the cursor even if building an operation throws.
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Rows with a null sync_date are included, so rows never stamped by any sync also lose the
     * flag.
     */
    private void buildClearOptinOperation(long syncDate, ArrayList<ContentProviderOperation> ops) {
        // Clear modmail opt-in for all rows with a stale sync date
        ops.add(ContentProviderOperation.newUpdate(Subreddits.getContentUri())
                .withValue("newmodmailoptin", 0)
                .withSelection("newmodmailoptin=1 AND (sync_date IS NULL OR sync_date < ?)",
                        new String[] { String.valueOf(syncDate) })
                .build());
    }
}
