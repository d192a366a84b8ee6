/*
 * Fetches the subreddits the signed-in user moderates, one page per task instance, and writes them
 * into the local subreddit table with the moderator flag set. On a page with more to follow,
 * parseResponse appends that page to collectedReddits and keeps the after token. On the last page
 * it stores that page plus everything collected in one batch. onPostExecute either starts a new
 * instance for the next page, handing over the list, or clears the moderator cache, broadcasts a
 * refresh and starts the multireddit fetch. Rows that the final store does not touch lose their
 * moderator flag.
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
import android.util.Log;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.reddits.multi.MyMultiredditsTask;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;

public class ModeratorRedditsTask extends ApiRequest<Boolean> {
    private static final String logTag = ModeratorRedditsTask.class.getSimpleName();

    /**
     * Cursor for the next page. It is non-null after parseResponse only when more pages follow,
     * and that is what onPostExecute checks.
     */
    private String afterToken;
    /**
     * Pages gathered so far, handed from one instance to the next. It is null on the first page
     * and reset to null after the final store.
     */
    private ArrayList<RedditThing> collectedReddits;

    /**
     * Query for the first page. Later pages add an after parameter to it in onPostExecute.
     */
    static final Uri MODERATOR_URL = RedditUris.WWW_URI.buildUpon()
            .appendPath("subreddits")
            .appendPath("mine")
            .appendPath("moderator")
            .appendPath(".json")
            .appendQueryParameter("limit", "500")
            .build();

    public ModeratorRedditsTask(Uri url, Context context) {
        this(url, context, null);
    }

    public ModeratorRedditsTask(Uri url, Context context, ArrayList<RedditThing> collectedReddits) {
        super(url, context);
        this.collectedReddits = collectedReddits;
        Log.d(logTag, "url=" + url);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Skips the request when the user moderates nothing. afterToken then stays null, so
        // onPostExecute still takes its final branch.
        if (ModeratorUtils.hasModeratedSubreddits(context))
            return super.doInBackground(params);

        Log.d(logTag, "not a moderator");
        return false;
    }

    @Override
    protected Boolean parseResponse(InputStream in) {
        Boolean success;

        try {
            ListingWrapper listing = LoganSquare.parse(in, ListingWrapper.class);

            ThingWrapper[] reddits = listing.getData().getChildren();

            int redditCount = reddits.length;

            Log.i(logTag, "found " + redditCount + " moderator reddits");

            afterToken = listing.getData().getAfter();

            // more pages follow: collect this page and store everything after the last one
            if (!TextUtils.isEmpty(afterToken)) {
                // Created at the first page that has more pages after it, sized to that page.
                if (collectedReddits == null)
                    collectedReddits = new ArrayList<>(redditCount);
                for (ThingWrapper thing : reddits) {
                    RedditThing reddit = ((RedditThingWrapper) thing).getRedditThing();
                    reddit.prepare();
                    collectedReddits.add(reddit);
                }

            } else {
                storeModerators(listing, collectedReddits);
                // Nulling both stops paging in onPostExecute; the collected pages are already in
                // the batch.
                afterToken = null;
                collectedReddits = null;
            }

            success = true;

        } catch (Exception e) {
            Log.w(logTag, "Error reading moderator reddits from JSON; not logged in?", e);
            success = false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A non-null token means the last parse found more pages. The next task gets the same
        // collected list, so the final page stores all pages in one batch.
        if (afterToken != null)
            new ModeratorRedditsTask(
                    MODERATOR_URL.buildUpon().appendQueryParameter("after", afterToken).build(),
                    context,
                    collectedReddits)
                    .execute();

        else {
            // Reached once afterToken is null: after the last page is stored, or when no page was
            // read at all.
            ModeratorUtils.clearModeratorCache();
            PickSubredditFragment.sendRefreshBroadcast();
            new MyMultiredditsTask(MyMultiredditsTask.myMultisUri, context).execute(TaskExecutors.emptyVoids);
        }
    }

    /**
     * Builds one batch: upserts for the final page, then upserts for the earlier pages, then one
     * update that clears the flag on stale rows. The order matters. The upserts stamp sync_date
     * with the same now, so the clearing update (sync_date < now) passes over them. A batch
     * failure is only printed.
     */
    private void storeModerators(ListingWrapper listing, ArrayList<RedditThing> collectedReddits) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        long now = System.currentTimeMillis();

        ArrayList<RedditThing> newReddits = new ArrayList<>();
        ThingWrapper[] reddits = listing.getData().getChildren();

        for (ThingWrapper thing : reddits) {
            RedditThing reddit = ((RedditThingWrapper) thing).getRedditThing();
            reddit.prepare();
            newReddits.add(reddit);
        }
        addUpsertOps(operations, newReddits, now);
        if (collectedReddits != null)
            addUpsertOps(operations, collectedReddits, now);
        addClearModeratorOps(now, operations);

        try {
            context.getContentResolver().applyBatch(RedditsContract.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private void addUpsertOps(ArrayList<ContentProviderOperation> operations, ArrayList<RedditThing> newReddits, long now) {
        for (RedditThing reddit : newReddits) {
            Cursor cursor = null;
            try {
                // Each name is looked up before the batch is applied. The choice between insert
                // and update therefore reflects the table as it is now, not earlier operations in
                // the same batch.
                cursor = context.getContentResolver().query(
                        RedditsContract.getContentUri(),
                        new String[] { "_id", "name", "access_count" },
                        "LOWER(name) = LOWER(?)",
                        new String[] { reddit.getDisplayName() },
                        null);
                // Only these columns are written. On an update, frontpage, favorite, hidden and
                // access_count keep their stored values.
                ContentValues values = new ContentValues();
                values.put("moderator", 1);
                values.put("nsfw", reddit.isOver18() ? 1 : 0);
                values.put("subscribers", reddit.getSubscribers());
                values.put("sync_date", now);
                values.put("sync_needed", 0);
                values.put("name", reddit.getDisplayName());
                values.put("thing_id", reddit.getId());

                // No cursor or no row means an insert with access_count 0. Otherwise the row is
                // updated by its _id, which is the first projected column.
                if (cursor == null || !cursor.moveToFirst()) {
                    values.put("access_count", 0);
                    operations.add(ContentProviderOperation.newInsert(RedditsContract.getContentUri())
                            .withValues(values)
                            .build());
                } else {
                    long id = cursor.getLong(0);
                    operations.add(ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                            .withValues(values)
                            .withSelection("_id=?", new String[] { String.valueOf(id) })
                            .build());
                }

            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    // clears the moderator flag on rows not refreshed by this sync
    private void addClearModeratorOps(long now, ArrayList<ContentProviderOperation> operations) {
        // Worked example: with now = 5000, rows just upserted carry sync_date 5000 and keep the
        // flag. A moderator row synced at 4000, or never synced, is set to 0.
        operations.add(ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                .withValue("moderator", 0)
                .withSelection(
                        "moderator=1 AND (sync_date IS NULL OR sync_date < ?)",
                        new String[] { String.valueOf(now) })
                .build());
    }
}
