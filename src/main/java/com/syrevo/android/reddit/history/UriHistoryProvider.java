/*
 * Serves the uri_history table through BaseContentProvider, configured here with the database
 * helper, URI matcher, projection map, MIME types, sort order and table name. Inserts go through
 * upsert, keyed on the uri column. A uri already stored has its row rewritten with access_count
 * raised by one, and a new uri starts at 1. setDefaultValues fills in missing columns, and any
 * update call is refused with an exception.
 */
package com.syrevo.android.reddit.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;

public class UriHistoryProvider extends BaseContentProvider {
    
    @Override
    protected boolean isUpsertEnabled() {
        return true;
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new HistoryDatabaseHelper(context);
    }
    
    @Override
    protected long upsert(SQLiteDatabase db, String table, ContentValues values) {
        long id;
        // Sorting by accessed DESC means that if several rows share the uri, the most recently
        // accessed one is reused.
        Cursor c = db.query(table, new String[]{"_id", "access_count"}, "uri=?",
                new String[]{values.getAsString("uri")}, null, null, "accessed DESC");
        if (c.moveToFirst()) {
            // URI already stored: replace the row and increment its access count
            values.put("_id", c.getLong(c.getColumnIndex("_id")));
            // For example, a stored row with _id 7 and access_count 3 is replaced by a row with
            // _id 7, the incoming uri, referer, accessed and thread_id values, and access_count 4.
            // Putting _id into values makes replace overwrite that row instead of adding a second
            // one.
            values.put(HistoryContract.ACCESS_COUNT, c.getLong(c.getColumnIndex(HistoryContract.ACCESS_COUNT)) + 1);
            synchronized (this) {
                id = db.replace(table, null, values);
            }
        }
        else {
            // First time access
            values.put(HistoryContract.ACCESS_COUNT, 1);
            synchronized (this) {
                id = db.insert(table, null, values);
            }
        }
        c.close();
        // Holds the row id from replace or insert; SQLiteDatabase returns -1 when that write
        // fails.
        return id;
    }
    
    /**
     * Only keys that are absent get a value: accessed takes the supplied time, and uri, referer
     * and thread_id become empty strings. A key that is present, even with a null value, is left
     * alone.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
        // Use the given time for 'accessed' if not specified
        if (!values.containsKey(HistoryContract.ACCESSED)) {
            values.put(HistoryContract.ACCESSED, now);
        }
        // Make sure entry contains valid values, setting defaults if not.
        if (!values.containsKey(HistoryContract.URI)) {
            values.put(HistoryContract.URI, "");
        }
        if (!values.containsKey(HistoryContract.REFERER)) {
            values.put(HistoryContract.REFERER, "");
        }
        if (!values.containsKey(HistoryContract.THREAD_ID)) {
            values.put(HistoryContract.THREAD_ID, "");
        }
    }
    
    /**
     * Rows change only through the replace path in upsert.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        throw new IllegalArgumentException("UPDATE not supported for URI " + uri);
    }
	
	/**
	 * Accepts every URI without checking it.
	 */
	@Override
	protected boolean isValidUri(Uri uri) {
		return true;
	}

	@Override
	protected UriMatcher createUriMatcher() {
	    // Code 1 is the whole collection and code 2 is a single row by numeric id. getDirMatchCode() and getItemMatchCode()
	    // return these same codes.
	    UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(HistoryContract.getAuthority(),
                "urihistoryitems", 1);
        sUriMatcher.addURI(HistoryContract.getAuthority(),
                "urihistoryitems/#", 2);
        return sUriMatcher;
    }

	/**
	 * Maps each of the six columns to the same name.
	 */
	@Override
	protected HashMap<String, String> createProjectionMap() {
		HashMap<String, String> sUriHistoryProjectionMap = new HashMap<String, String>();
  	  sUriHistoryProjectionMap.put(HistoryContract._ID, HistoryContract._ID);
  	  sUriHistoryProjectionMap.put(HistoryContract.URI, HistoryContract.URI);
  	  sUriHistoryProjectionMap.put(HistoryContract.REFERER, HistoryContract.REFERER);
  	  sUriHistoryProjectionMap.put(HistoryContract.ACCESSED, HistoryContract.ACCESSED);
  	  sUriHistoryProjectionMap.put(HistoryContract.ACCESS_COUNT, HistoryContract.ACCESS_COUNT);
  	  sUriHistoryProjectionMap.put(HistoryContract.THREAD_ID, HistoryContract.THREAD_ID);
  	  return sUriHistoryProjectionMap;
	}
	
	@Override
	protected Uri getContentUri() {
		return HistoryContract.getContentUri();
	}

	/**
	 * Pairs with match code 1 for the whole collection, while getItemMimeType pairs with code 2
	 * for a single row.
	 */
	@Override
	protected String getDirMimeType() {
		return "vnd.android.cursor.dir/vnd.example.reddit.urihistoryitem";
	}
	
	@Override
	protected String getItemMimeType() {
		return "vnd.android.cursor.item/vnd.example.reddit.urihistoryitem";
	}

	@Override
	protected int getDirMatchCode() {
		return 1;
	}
	
	@Override
	protected int getItemMatchCode() {
		return 2;
	}

	/**
	 * Same order as HistoryContract.DEFAULT_SORT_ORDER.
	 */
	@Override
	protected String getDefaultSortOrder() {
		return "accessed DESC";
	}

	/**
	 * Must match HistoryDatabaseHelper.getTableName, or the provider would query a table the
	 * helper never created.
	 */
	@Override
	protected String getTableName() {
		return "uri_history";
	}
}
