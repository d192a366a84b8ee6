/*
 * Supplies BackupContentProvider with what it needs to serve the thread_filters table: the content
 * URI and authority, the MIME types, the URI match codes, the column projection map, the default
 * sort order and the database helper. A URI ending in threadfilters addresses all rows, and
 * threadfilters/<id> addresses one row; they match as codes 1 and 2.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import java.util.HashMap;

public class ThreadFiltersProvider extends BackupContentProvider {
    @Override
    protected Uri getContentUri() {
        return ThreadFilterContract.getContentUri();
    }

    /**
     * Does nothing, so an inserted row gets only the values the caller supplies, such as the three
     * columns from ThreadFilterDialogFragment. The hint argument is unused.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long hint) {
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.threadfilteritem";
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.threadfilteritem";
    }

    @Override
    protected int getDirMatchCode() {
        // Must equal the code for "threadfilters" in createUriMatcher.
        return 1;
    }

    @Override
    protected int getItemMatchCode() {
        // Must equal the code for "threadfilters/#" in createUriMatcher.
        return 2;
    }

    @Override
    protected String getDefaultSortOrder() {
        // The same order the list fragment requests: case-insensitive by subreddit, then by filter
        // text.
        return "subreddit COLLATE NOCASE ASC, filter_text COLLATE NOCASE ASC";
    }

    @Override
    protected String getTableName() {
        return "thread_filters";
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(ThreadFilterContract.getAuthority(), "threadfilters", 1);
        matcher.addURI(ThreadFilterContract.getAuthority(), "threadfilters/#", 2);
        return matcher;
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Maps each of the five exposed columns to itself. The list fragment's projection asks for
        // exactly these five.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("filter_text", "filter_text");
        map.put("subreddit", "subreddit");
        map.put("filter_type", "filter_type");
        map.put("enabled", "enabled");
        return map;
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new ThreadFilterDatabase(context);
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        // Reports every URI as valid.
        return true;
    }
}
