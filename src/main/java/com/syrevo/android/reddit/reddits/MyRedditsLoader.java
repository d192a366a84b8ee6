/*
 * Downloads the signed-in user's subscribed subreddits page by page and mirrors them into the
 * reddits content provider. Each loader parses one page. If the listing carries an "after" token,
 * the loader only appends that page's things to collectedThings, and onPostExecute then starts a
 * new loader for the next page, handing over the same list. On the last page it upserts that page
 * plus everything collected, then clears frontpage on rows this sync did not touch, all in one
 * batch. Once no next page remains, control passes to ModeratorRedditsTask.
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
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;

public class MyRedditsLoader extends ApiRequest {
    
    private static final String logTag = MyRedditsLoader.class.getSimpleName();
    
    /**
     * Base listing URL asking for up to 500 entries per page. Later pages are built from this same
     * URI plus an "after" parameter, not from the uri given to the constructor.
     */
    static final Uri MY_REDDITS_URI = RedditUris.WWW_URI.buildUpon()
            .appendPath("subreddits").appendPath("mine").appendPath(".json")
            .appendQueryParameter("limit", "500")
            .build();

    /**
     * Paging token from the last parsed listing. Null means there is no further page. It also
     * stays null for a new loader when parsing fails before the token is read, and the last-page
     * branch resets it to null.
     */
    private String nextPageAfter;
    /**
     * Things gathered from earlier pages, shared by reference between the chained loaders. It is
     * null until the first non-final page is parsed.
     */
    private ArrayList<RedditThing> collectedThings;

    @Override
    protected Object parseResponse(InputStream is) {
        return parseMyReddits(is);
    }

    @Override
    protected void onPostExecute(Object result) {
        loadNextPageOrFinish((Boolean) result);
    }

    public MyRedditsLoader(Uri uri, Context context) {
        this(uri, context, null);
    }

    /**
     * Used when chaining to a later page, so the list gathered so far travels with the request.
     */
    public MyRedditsLoader(Uri uri, Context context, ArrayList<RedditThing> collectedThings) {
        super(uri, context);
        this.collectedThings = collectedThings;
        Log.d(logTag, "url=" + uri);
    }

    /**
     * Returns true when the page was parsed and handled, and false when any exception reaches the
     * catch below, whether from parsing or from the last-page save.
     */
    protected Boolean parseMyReddits(InputStream in) {
        try {
            ListingWrapper listWrapper = LoganSquare.parse(in, ListingWrapper.class);
            ThingWrapper[] thingWrappers = listWrapper.getData().getChildren();
            final int numThings = thingWrappers.length;
            Log.i(logTag, "found " + numThings + " of My reddits");

            nextPageAfter = listWrapper.getData().getAfter();
            // Example: a first page with "after" set and 100 children puts those 100 into a new
            // list of capacity 100. A second page with no "after" then saves its own children plus
            // those 100.
            if (!TextUtils.isEmpty(nextPageAfter)) {
                // There is a next page, so just collect the reddits
                if (collectedThings == null)
                    collectedThings = new ArrayList<RedditThing>(numThings);
                for (ThingWrapper wrapper : thingWrappers) {
                    // The cast requires every child of this listing to be a RedditThingWrapper.
                    RedditThing thing = ((RedditThingWrapper) wrapper).getRedditThing();
                    thing.prepare();
                    collectedThings.add(thing);
                }
            } else {
                // This is the last page, so add all to the database.
                saveRedditsToDatabase(listWrapper, collectedThings);
                
                // Clearing both fields makes loadNextPageOrFinish take the moderator-reddits
                // branch.
                nextPageAfter = null;
                collectedThings = null;
            }
        } catch (Exception e) {
            Log.w(logTag, "Error reading My reddits from JSON; not logged in?", e);
            return false;
        }

        return true;
    }

    /**
     * Runs when each page completes. The flag is only passed to the superclass; whether another
     * page is loaded depends solely on nextPageAfter.
     */
    protected void loadNextPageOrFinish(Boolean finished) {
        super.onPostExecute(finished);

        if (nextPageAfter != null) {
            new MyRedditsLoader(
                    MY_REDDITS_URI.buildUpon().appendQueryParameter("after", nextPageAfter).build(),
                    context, collectedThings
            ).execute(TaskExecutors.emptyVoids);
        } else {
            // Done loading My Reddits, go on to loading Moderator Reddits.
            new ModeratorRedditsTask(ModeratorRedditsTask.MODERATOR_URL, context).execute();
        }
    }

    /**
     * Builds one batch: upserts for the last page, upserts for collectedThings, then a single
     * update that unmarks stale rows. applyBatch runs the operations in order, so the unmark step
     * must stay last to see the sync_date values written before it.
     */
    private void saveRedditsToDatabase(ListingWrapper listWrapper,
                                       ArrayList<RedditThing> collectedThings) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // One timestamp serves the whole batch, so every upserted row gets exactly this sync_date
        // and is excluded by the later "sync_date < ?" test. Example: with syncDate 1000, current
        // rows get 1000, while a row last synced at 900 is unmarked.
        long syncDate = System.currentTimeMillis();
        // UPSERT the reddits on this page.
        ArrayList<RedditThing> reddits = new ArrayList<>();
        for (ThingWrapper wrapper : listWrapper.getData().getChildren()) {
            RedditThing thing = ((RedditThingWrapper) wrapper).getRedditThing();
            thing.prepare();
            reddits.add(thing);
        }
        addUpsertOperations(operations, reddits, syncDate);
        
        // UPSERT all the reddits collected up to this point.
        if (collectedThings != null) {
            addUpsertOperations(operations, collectedThings, syncDate);
        }
        
        // Unmark frontpage=1 for uncontacted rows. Those are previously but no longer subscribed.
        addUnmarkStaleOperations(syncDate, operations);

        try {
            // Batch failures are only printed. The method returns normally, so parseMyReddits
            // still reports true.
            context.getContentResolver().applyBatch(RedditsContract.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each reddit it queries the provider right away to choose between update and insert; the
     * operations themselves run later in the batch. Matching ignores case, so "Android" updates a
     * row stored as "android" and rewrites its name.
     */
    private void addUpsertOperations(ArrayList<ContentProviderOperation> operations,
                                     ArrayList<RedditThing> reddits, long syncDate) {
        for (RedditThing redditThing : reddits) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(RedditsContract.getContentUri(),
                        new String[] {
                                "_id",
                                "name",
                                "access_count"
                        },
                        "LOWER(name) = LOWER(?)",
                        new String[]{ redditThing.getDisplayName() },
                        null);

                // Every subscribed reddit gets frontpage and favorite set to 1 and sync_needed set
                // to 0.
                ContentValues values = new ContentValues();
                values.put("frontpage", 1);
                values.put("favorite", 1);
                values.put("nsfw", redditThing.isOver18() ? 1 : 0);
                values.put("subscribers", redditThing.getSubscribers());
                values.put("sync_date", syncDate);
                values.put("sync_needed", 0);
                
                values.put("name", redditThing.getDisplayName());
                values.put("thing_id", redditThing.getId());

                // Only the first matching row is updated, selected by its _id. access_count is not
                // in these values, so the stored count is kept.
                if (cursor != null && cursor.moveToFirst()) {
                    // Update
                    long rowId = cursor.getLong(0);
                    operations.add(ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                            .withValues(values)
                            .withSelection("_id=?", new String[]{ String.valueOf(rowId)})
                            .build());
                } else {
                    // Insert
                    values.put("access_count", 0);
                    // New rows start with access_count 0.
                    operations.add(ContentProviderOperation.newInsert(RedditsContract.getContentUri())
                            .withValues(values)
                            .build());
                }
            } finally {
                // Closing in finally releases the cursor even when the query or a getter throws.
                if (cursor != null)
                    cursor.close();
            }
        }
    }
    
    /**
     * Sets frontpage to 0 on rows still marked whose sync_date is missing or older than this run's
     * syncDate, meaning reddits absent from the fetched subscription list.
     */
    private void addUnmarkStaleOperations(long syncDate, ArrayList<ContentProviderOperation> operations) {
        operations.add(ContentProviderOperation.newUpdate(RedditsContract.getContentUri())
                .withValue("frontpage", 0)
                .withSelection("frontpage=1 AND (sync_date IS NULL OR sync_date < ?)",
                        new String[]{String.valueOf(syncDate)})
                .build());
    }
}
