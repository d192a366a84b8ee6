/*
 * Downloads the current account's multireddits as a JSON list and mirrors them into the
 * multireddits content provider. parseResponse hands the stream to parseMultis, which either adds
 * a page's multis to the shared list or, on the final page, writes everything in one batch.
 * onPostExecute then either starts another task for the next page, passing the gathered list
 * along, or sets up the pick dialog's input watcher. The batch inserts or updates each fetched
 * multi with one shared sync time, marks rows older than that time as not editable, and deletes
 * the marked rows that belong to the current user.
 */
package com.syrevo.android.reddit.reddits.multi;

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
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyMultiredditsTask extends ApiRequest {

    private static final String logTag = MyMultiredditsTask.class.getSimpleName();

    /**
     * Base endpoint. The next-page URI is built from it by adding an after parameter, so limit=500
     * also applies to every later page.
     */
    public static final Uri myMultisUri = RedditUris.API_URI.buildUpon()
        .appendPath("api")
        .appendPath("multi")
        .appendPath("mine.json")
        .appendQueryParameter("limit", "500")
        .build();

    /**
     * Multis gathered from earlier pages, passed from one task to the next through the
     * three-argument constructor. It starts null and is reset to null once saved.
     */
    private ArrayList<LabeledMulti> multis;
    /**
     * Paging cursor read by parseMultis and onPageLoaded. A non-empty value means add this page
     * and fetch another; null means finish.
     */
    private String afterCursor;

    @Override
    protected Object parseResponse(InputStream in) {
        return parseMultis(in);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPageLoaded((Boolean) result);
    }

    public MyMultiredditsTask(Uri url, Context context) {
        this(url, context, null);
    }

	/**
	 * multis may be null. Passing the list from the previous page keeps the gathering going across
	 * tasks.
	 */
	public MyMultiredditsTask(Uri url, Context context, ArrayList<LabeledMulti> multis) {
        super(url, context);
        this.multis = multis;
        Log.d(logTag, "url=" + url);
	}

	protected Boolean parseMultis(InputStream in) {
		Boolean success = Boolean.FALSE;

        try {
            // LoganSquare reads the whole stream as a JSON array of wrapper objects, and each
            // wrapper's getData is the multi itself.
            List<LabeledMultiWrapper> multiWrappers = LoganSquare.parseList(in, LabeledMultiWrapper.class);
            int num = multiWrappers.size();
            Log.i(logTag, "found " + num + " of My multireddits");

            // TextUtils.isEmpty treats null and "" alike, so either one takes the save branch,
            // which then sets the cursor to null.
            if (!TextUtils.isEmpty(afterCursor)) {
                // There are more pages. Accumulate multis until we're done.
                if (multis == null) {
                    // Created only when first needed, sized to this page's count.
                    multis = new ArrayList<>(num);
                }
                for (LabeledMultiWrapper wrapper : multiWrappers) {
                    LabeledMulti multi = wrapper.getData();
                    multis.add(multi);
                }
            } else {
                // There are no more pages, so save the accumulated multis.
                saveMultis(multiWrappers, multis);
                // And clear the cursor and list to indicate we're done.
                afterCursor = null;
                multis = null;
            }

            // Reached only if parsing and the chosen branch finished without throwing. Failures
            // inside applyBatch are caught in saveMultis, so those still report true.
            success = Boolean.TRUE;
        } catch (Exception e) {
            // Any exception from parsing or from the provider lookups in saveMultis lands here and
            // leaves success false. In that case the batch is never applied.
            Log.w(logTag, "Error reading My multireddits from JSON; not logged in?", e);
        }

        return success;
	}

    /**
     * Runs after parsing. It calls the base completion first and then decides whether to chain
     * another page.
     */
    protected void onPageLoaded(Boolean success) {
        super.onPostExecute(success);
        // Check if there is another page to load.
        if (afterCursor != null) {
            Uri moreMultisUri = myMultisUri.buildUpon()
                .appendQueryParameter("after", afterCursor)
                .build();
            // Start loading the next page immediately.
            new MyMultiredditsTask(moreMultisUri, context, multis).execute(new Void[0]);
        } else {
            // Also reached after a failed parse when no cursor was set.
            PickMultiredditDialog.setupInputWatcher();
        }
    }

    /**
     * Builds one batch in a fixed order: upserts for this page, upserts for earlier pages, the
     * stale mark, then the delete. Because the stale mark comes after the upserts, it sees every
     * upserted row already stamped with the new sync_date and leaves those rows alone.
     */
    private void saveMultis(List<LabeledMultiWrapper> multiWrappers, ArrayList<LabeledMulti> extraMultis) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // One timestamp is shared by every row in the batch, and rows without it count as stale.
        // Example: a row synced at 1000 while syncDate is 2000 gets can_edit set to 0.
        long syncDate = System.currentTimeMillis();

        ArrayList<LabeledMulti> freshMultis = new ArrayList<>();
        for (LabeledMultiWrapper wrapper : multiWrappers) {
            freshMultis.add(wrapper.getData());
        }
        addMultiOperations(ops, freshMultis, syncDate);
        if (extraMultis != null) {
            addMultiOperations(ops, extraMultis, syncDate);
        }
        addStaleMarkOperation(syncDate, ops);
        addDeleteStaleOperation(ops);

        try {
            // Failures are only printed, and parseMultis still reports success.
            context.getContentResolver().applyBatch(MultiredditsContract.getAuthority(), ops);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each multi, looks up an existing row by path, ignoring case, to choose between update
     * and insert. The lookup runs now, while the resulting operations run later when the batch is
     * applied. The finally block closes each cursor even if building the values throws.
     */
    private void addMultiOperations(ArrayList<ContentProviderOperation> ops, ArrayList<LabeledMulti> multis, long syncDate) {
        for (LabeledMulti multi : multis) {
            Cursor c = null;
            try {
                String path = RedditUrls.getMultiPath(multi);
                c = context.getContentResolver().query(
                    MultiredditsContract.getContentUri(),
                    new String[]{"_id"},
                    "LOWER(path) = LOWER(?)",
                    new String[]{path},
                    null
                );
                ContentValues cv = new ContentValues();
                // Each row is tagged with the current username so that the stale delete can limit
                // itself to this account.
                cv.put("owner", AppSettings.getInstance().getUsername());
                cv.put("name", multi.getName());
                cv.put("path", path);
                // can_edit 1 marks a row as confirmed by this sync. The stale mark later sets it
                // back to 0 on rows this sync did not touch.
                cv.put("can_edit", 1);
                cv.put("visibility", multi.getVisibility());
                cv.put("sync_date", syncDate);
                cv.put("sync_needed", 0);
                // If several rows match the path ignoring case, only the first row's _id is
                // updated.
                if (c != null && c.moveToFirst()) {
                    // Update
                    long id = c.getLong(0);
                    ops.add(ContentProviderOperation.newUpdate(MultiredditsContract.getContentUri())
                        .withValues(cv)
                        .withSelection("_id=?", new String[] { String.valueOf(id) })
                        .build());
                } else {
                    // Insert
                    cv.put("access_count", 0);
                    // Only new rows get access_count 0, so updated rows keep their existing count.
                    ops.add(ContentProviderOperation.newInsert(MultiredditsContract.getContentUri())
                        .withValues(cv)
                        .build());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Rows with no sync_date, or an older one, get can_edit 0. This includes rows owned by other
     * accounts, although only the current account's rows are deleted next.
     */
    private void addStaleMarkOperation(long freshDate, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newUpdate(MultiredditsContract.getContentUri())
                .withValue("can_edit", 0)
                .withSelection("sync_date IS NULL OR sync_date < ?", new String[] { String.valueOf(freshDate) })
                .build());
    }

    /**
     * Deletes the rows just marked, but only those whose owner matches the current username
     * ignoring case. Other accounts' marked rows stay, with can_edit 0.
     */
    private void addDeleteStaleOperation(ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(MultiredditsContract.getContentUri())
                .withSelection("can_edit=0 AND LOWER(owner) = LOWER(?)", new String[]{ AppSettings.getInstance().getUsername() })
                .build());
    }
}
