/*
 * Serves the "reddits" table of a SubredditDbHelper database as a content provider. It supplies
 * BaseContentProvider with the pieces it asks for: the helper, the URI matcher, a projection map,
 * MIME types, a default sort and the table name. The whole table lives at RedditsContract's
 * content URI, and one row lives at that URI plus a numeric id.
 */
package com.syrevo.android.reddit.reddits;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;

/**
 * Provider for the "reddits" table of SubredditDbHelper, at RedditsContract's URIs: code 1 is the
 * whole table ("reddits") and code 2 one row by numeric id ("reddits/#").
 */
public class RedditProvider extends BaseContentProvider {
    static final String TAG = RedditProvider.class.getSimpleName();

    /**
     * The columns a query may request. createProjectionMap maps each one to itself, so a column
     * missing here, such as one later added to the table, has no mapping.
     */
    private static final String[] COLUMNS = {
            "_id", "name", "thing_id", "frontpage", "favorite", "hidden", "nsfw", "subscribers",
            "access_count", "accessed", "sync_date", "sync_needed", "moderator"
    };

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new SubredditDbHelper(context);
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "#" matches only digits, so "reddits/12" gets code 2 while "reddits/pics" matches
        // nothing. The codes must stay equal to getDirMatchCode and getItemMatchCode.
        matcher.addURI(RedditsContract.getAuthority(), "reddits", 1);
        matcher.addURI(RedditsContract.getAuthority(), "reddits/#", 2);
        return matcher;
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        for (String column : COLUMNS) {
            projectionMap.put(column, column);
        }
        return projectionMap;
    }

    @Override
    protected Uri getContentUri() {
        return RedditsContract.getContentUri();
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.reddit";
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.reddit";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getDefaultSortOrder() {
        // NOCASE compares ASCII letters without regard to case, so "aww" sorts before "Bitcoin",
        // although a plain binary sort would put the uppercase B first.
        return "name COLLATE NOCASE ASC";
    }

    @Override
    protected String getTableName() {
        return "reddits";
    }

    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        return false;
    }
}
