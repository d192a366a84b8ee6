/*
 * Content provider that stores one SQLite row per subreddit new-post subscription. It holds the
 * subscription state along with the pending notification titles, URLs, seen URLs and unread count.
 * BaseContentProvider does the actual query, insert, update and delete work; this class supplies
 * the table name, URI matcher codes, MIME types, projection map and sort order. The nested
 * DatabaseHelper defines the version 6 schema and steps older databases up to it. The public COL_
 * constants are the column names other classes use in projections, selections and ContentValues.
 */
package com.syrevo.android.reddit.notifynew;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.core.util.Pair;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;
import com.syrevo.android.reddit.util.SqliteTableUtils;

public class SubredditNewPostSubscriptionsProvider extends BaseContentProvider {

    /**
     * The MIME type definitions. i.e. The type for a collection and individual items. Use the
     * vnd.android.cursor.dir style for collections and vnd.android.cursor.item for single items.
     */
    private static final String SUBREDDIT_NEW_POST_SUBSCRIPTION_DIR_MIME =
            "vnd.android.cursor.dir/vnd.example.reddit.subredditnewpostsubscription";
    private static final String SUBREDDIT_NEW_POST_SUBSCRIPTION_ITEM_MIME =
            "vnd.android.cursor.item/vnd.example.reddit.subredditnewpostsubscription";

    /** URI matcher codes. */
    private static final int NEW_POST_SUBSCRIPTIONS = 1;
    /**
     * Code 1 matches the collection path; code 2 matches that path followed by a numeric row id.
     */
    private static final int NEW_POST_SUBSCRIPTION_ID = 2;

    public static final String TABLE_NAME = "subreddit_new_post_subscriptions";

    // Table fields
    public static final String COL_ID = BaseColumns._ID;
    /**
     * Declared TEXT COLLATE NOCASE, so "subreddit=?" selections and sorting on it ignore letter
     * case.
     */
    public static final String COL_SUBREDDIT = "subreddit";
    public static final String COL_BLACKLISTREASONCODE = "blacklistreasoncode";
    public static final String COL_ENABLED = "enabled";
    public static final String COL_SUBSCRIBEDTIME = "subscribedtime";
    public static final String COL_SUBSCRIBEDSUCCESSTIME = "subscribedsuccesstime";
    public static final String COL_LASTNOTIFIEDTIME = "lastnotifiedtime";
    public static final String COL_TITLES = "titles";
    public static final String COL_URLS = "urls";
    /**
     * Read by the delete service as a count of unread posts and decremented there; a null value is
     * read as 0.
     */
    public static final String COL_UNREADCOUNT = "unreadcount";
    /**
     * Holds an encoded URL query string of repeated "url" parameters, one for each post dismissed
     * from a notification.
     */
    public static final String COL_SEENURLS = "seenurls";

    /**
     * No defaults are filled in; the enabled column instead gets 1 from its DEFAULT clause in the
     * schema.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
    }

    @Override
    protected String getDefaultSortOrder() {
        // Same ordering the list fragment requests, so both list subreddits alphabetically
        // regardless of case.
        return COL_SUBREDDIT + " COLLATE NOCASE ASC";
    }

    @Override
    protected boolean isValidUri(Uri url) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected int getDirMatchCode() {
        return NEW_POST_SUBSCRIPTIONS;
    }

    /** {@inheritDoc} */
    @Override
    protected int getItemMatchCode() {
        return NEW_POST_SUBSCRIPTION_ID;
    }

    /** {@inheritDoc} */
    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /** {@inheritDoc} */
    @Override
    protected UriMatcher createUriMatcher() {
        // Both paths hang off the authority from NewPostSubscriptionsUri, the same class that
        // supplies getContentUri.
        final UriMatcher urIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        urIMatcher.addURI(NewPostSubscriptionsUri.getAuthority(), "subredditnewpostsubscriptions",
                NEW_POST_SUBSCRIPTIONS);
        urIMatcher.addURI(NewPostSubscriptionsUri.getAuthority(), "subredditnewpostsubscriptions/#",
                NEW_POST_SUBSCRIPTION_ID);
        return urIMatcher;
    }

    /** {@inheritDoc} */
    @Override
    protected Uri getContentUri() {
        return NewPostSubscriptionsUri.getContentUri();
    }

    /** {@inheritDoc} */
    @Override
    protected String getDirMimeType() {
        return SUBREDDIT_NEW_POST_SUBSCRIPTION_DIR_MIME;
    }

    /** {@inheritDoc} */
    @Override
    protected String getItemMimeType() {
        return SUBREDDIT_NEW_POST_SUBSCRIPTION_ITEM_MIME;
    }

    /** {@inheritDoc} */
    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Every one of the eleven columns maps to itself under the same name.
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put(COL_ID, COL_ID);
        projectionMap.put(COL_SUBREDDIT, COL_SUBREDDIT);
        projectionMap.put(COL_BLACKLISTREASONCODE, COL_BLACKLISTREASONCODE);
        projectionMap.put(COL_ENABLED, COL_ENABLED);
        projectionMap.put(COL_SUBSCRIBEDTIME, COL_SUBSCRIBEDTIME);
        projectionMap.put(COL_SUBSCRIBEDSUCCESSTIME, COL_SUBSCRIBEDSUCCESSTIME);
        projectionMap.put(COL_LASTNOTIFIEDTIME, COL_LASTNOTIFIEDTIME);
        projectionMap.put(COL_TITLES, COL_TITLES);
        projectionMap.put(COL_URLS, COL_URLS);
        projectionMap.put(COL_SEENURLS, COL_SEENURLS);
        projectionMap.put(COL_UNREADCOUNT, COL_UNREADCOUNT);
        return projectionMap;
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private static class DatabaseHelper extends BaseDatabaseHelper {

        DatabaseHelper(Context context) {
            // Version 6 is the schema this file defines; opening an older file runs onUpgrade from
            // its stored version.
            super(context, "subredditnewpostsubscriptions.db", 6);
        }

        protected String getTableName() {
            return TABLE_NAME;
        }

        /**
         * Builds the version 5 layout, which has no seenurls column. The version 6 step adds that
         * column afterward, and putting it here would make that ALTER TABLE fail as a duplicate
         * column.
         */
        private void createTableWithIndexes(SQLiteDatabase db) {
            List<Pair<String, String>> columns = Arrays.asList(
                    Pair.create(COL_ID, "INTEGER PRIMARY KEY"),
                    Pair.create(COL_SUBREDDIT, "TEXT COLLATE NOCASE"),
                    Pair.create(COL_BLACKLISTREASONCODE, "TEXT"),
                    Pair.create(COL_ENABLED, "INTEGER DEFAULT 1"),
                    Pair.create(COL_SUBSCRIBEDTIME, "INTEGER"),
                    Pair.create(COL_SUBSCRIBEDSUCCESSTIME, "INTEGER"),
                    Pair.create(COL_LASTNOTIFIEDTIME, "INTEGER"),
                    Pair.create(COL_TITLES, "TEXT"),
                    Pair.create(COL_URLS, "TEXT"),
                    Pair.create(COL_UNREADCOUNT, "INTEGER")
            );
            // Indexes the columns used to look up, filter and order subscriptions: subreddit,
            // blacklist reason, enabled flag and last notified time.
            List<String> indexes = Arrays.asList(
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_subreddit_idx", TABLE_NAME, COL_SUBREDDIT),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_blacklist_reason_code_idx", TABLE_NAME, COL_BLACKLISTREASONCODE),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_enabled_idx", TABLE_NAME, COL_ENABLED),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_last_notified_time_idx", TABLE_NAME, COL_LASTNOTIFIEDTIME)
            );
            SqliteTableUtils.recreateTable(db, getTableName(), columns, indexes);
        }

        @Override
        protected String[] getCreateIndexSqls() {
            // The same four index statements as createTableWithIndexes, here for a database
            // created at the current version.
            return new String[] {
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_subreddit_idx", TABLE_NAME, COL_SUBREDDIT),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_blacklist_reason_code_idx", TABLE_NAME, COL_BLACKLISTREASONCODE),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_enabled_idx", TABLE_NAME, COL_ENABLED),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            TABLE_NAME + "_last_notified_time_idx", TABLE_NAME, COL_LASTNOTIFIEDTIME)
            };
        }

        /** {@inheritDoc} */
        @Override
        protected String getCreateTableSql() {
            // The full current schema of eleven columns including seenurls, used when the database
            // is created at the current version.
            List<Pair<String, String>> columns = Arrays.asList(
                    Pair.create(COL_ID, "INTEGER PRIMARY KEY"),
                    Pair.create(COL_SUBREDDIT, "TEXT COLLATE NOCASE"),
                    Pair.create(COL_BLACKLISTREASONCODE, "TEXT"),
                    Pair.create(COL_ENABLED, "INTEGER DEFAULT 1"),
                    Pair.create(COL_SUBSCRIBEDTIME, "INTEGER"),
                    Pair.create(COL_SUBSCRIBEDSUCCESSTIME, "INTEGER"),
                    Pair.create(COL_LASTNOTIFIEDTIME, "INTEGER"),
                    Pair.create(COL_TITLES, "TEXT"),
                    Pair.create(COL_URLS, "TEXT"),
                    Pair.create(COL_SEENURLS, "TEXT"),
                    Pair.create(COL_UNREADCOUNT, "INTEGER")
            );
            return SqliteTableUtils.createTableSql(getTableName(), columns);
        }

        /**
         * Upgrade the SQLite database to the newest database version.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are independent ifs, not else-ifs, so an old database runs every later
            // step in order. For example, one at version 3 deletes rows with a null subreddit,
            // rebuilds the table, then adds seenurls.
            if (oldVersion < 4) {
                db.delete(getTableName(), COL_SUBREDDIT + " IS NULL", null);
            }
            if (oldVersion < 5) {
                createTableWithIndexes(db);
            }
            if (oldVersion < 6) {
                db.execSQL(String.format(Locale.ENGLISH,
                        "ALTER TABLE %s ADD COLUMN %s TEXT", TABLE_NAME, COL_SEENURLS));
            }
        }
    }

}
