/*
 * Content provider for the multireddits table, built on BackupContentProvider. This class supplies
 * the database helper, URI match codes, column map, MIME types, table name and sort order. Inserts
 * go through upsert, which matches an existing row on path ignoring case and replaces it in place,
 * so re-syncing a multireddit updates its row instead of adding a duplicate.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import java.util.HashMap;

public class MultiredditProvider extends BackupContentProvider {

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new MultiredditDbHelper(context);
    }

    @Override
    protected boolean isUpsertEnabled() {
        return true;
    }

    /**
     * Example: an existing row with path /user/u/m/Pics and _id 7, and new values with path
     * /user/u/m/pics. The query finds _id 7, which is copied into values so replace targets that
     * row and returns 7. SQLite REPLACE deletes and reinserts the row, so columns absent from
     * values take their defaults.
     */
    @Override
    protected long upsert(SQLiteDatabase db, String table, ContentValues values) {
        long rowId;

        // If a row already exists with the same "path", replace that row instead of performing the
        // original insert. This of course means that the original insert is actually an upsert.
        Cursor cursor = db.query(table,
                new String[]{ "_id" },
                "LOWER(path) = LOWER(?)",
                new String[]{ values.getAsString("path") },
                null, null, null);
        if (cursor.moveToFirst()) {
            // We found a pre-existing row with that path.
            values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            // Each write runs while holding this provider's monitor.
            synchronized (this) {
                rowId = db.replace(table, null, values);
            }
        } else {
            synchronized (this) {
                rowId = db.insert(table, null, values);
            }
        }
        cursor.close();

        return rowId;
    }

    /**
     * Only checks that a name is present; no defaults are filled in here, and a missing name
     * rejects the insert.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long post) {
        // Validate the required fields
        if (!values.containsKey("name")) {
            throw new IllegalArgumentException("must provide multireddit name");
        }
    }


    @Override
    protected UriMatcher createUriMatcher() {
        // Codes 1 and 2 must match getDirMatchCode and getItemMatchCode.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(MultiredditsContract.getAuthority(), "multireddits", 1);
        matcher.addURI(MultiredditsContract.getAuthority(), "multireddits/#", 2);
        return matcher;
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("name", "name");
        projectionMap.put("path", "path");
        projectionMap.put("owner", "owner");
        projectionMap.put("visibility", "visibility");
        projectionMap.put("can_edit", "can_edit");
        projectionMap.put("favorite", "favorite");
        projectionMap.put("nsfw", "nsfw");
        projectionMap.put("access_count", "access_count");
        projectionMap.put("accessed", "accessed");
        projectionMap.put("sync_date", "sync_date");
        projectionMap.put("sync_needed", "sync_needed");
        return projectionMap;
    }


    @Override
    protected Uri getContentUri() {
        return MultiredditsContract.getContentUri();
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.multireddit";
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.multireddit";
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
     * Favorites first, then multis the user can edit, then alphabetical by name.
     */
    @Override
    protected String getDefaultSortOrder() {
        return "favorite DESC, can_edit DESC, name ASC";
    }

    @Override
    protected String getTableName() {
        return "multireddits";
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        // Any URI is valid.
        return true;
    }

}
