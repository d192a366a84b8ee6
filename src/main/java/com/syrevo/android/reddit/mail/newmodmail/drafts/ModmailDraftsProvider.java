/*
 * Serves modmail drafts from a single SQLite table by overriding the hooks of BaseContentProvider.
 * Those hooks supply the table name, column projection, URI match codes, MIME types, default sort
 * and default values. The nested DraftsDatabaseHelper owns the database file and its schema.
 * getCreateTableSql and getCreateIndexSqls describe a fresh database, while onUpgrade rebuilds the
 * table for databases from version 1. Rows are addressed either as the whole table or by a numeric
 * id appended to the contract's content URI.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.syrevo.android.reddit.util.SqliteTableUtils;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

public class ModmailDraftsProvider extends BaseContentProvider {

    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
        if (!values.containsKey("modified"))
            values.put("modified", now);
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new DraftsDatabaseHelper(context);
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Maps every exposed column name to itself. The keys must match the columns defined in
        // DraftsDatabaseHelper, or those columns cannot be projected.
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("replyas", "replyas");
        projectionMap.put("body", "body");
        projectionMap.put("subject", "subject");
        projectionMap.put("recipient", "recipient");
        projectionMap.put("conversationid", "conversationid");
        projectionMap.put("author", "author");
        projectionMap.put("subreddit", "subreddit");
        projectionMap.put("modified", "modified");
        projectionMap.put("autosaved", "autosaved");
        return projectionMap;
    }

    @Override
    protected UriMatcher createUriMatcher() {
        // Code 1 matches the whole table and code 2 matches a single row by numeric id.
        // getDirMatchCode() and getItemMatchCode() return these same codes, so they must change together.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(ModmailDraftsContract.getAuthority(), "modmaildrafts", 1);
        matcher.addURI(ModmailDraftsContract.getAuthority(), "modmaildrafts/#", 2);
        return matcher;
    }

    @Override
    protected Uri getContentUri() {
        return ModmailDraftsContract.getContentUri();
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        return true;
    }

    @Override
    protected String getDefaultSortOrder() {
        // Descending on the millisecond timestamp puts the newest draft first.
        return "modified DESC";
    }

    @Override
    protected String getDirMimeType() {
        // The dir and item types share one subtype and differ only in the cursor prefix, matching
        // match codes 1 and 2.
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.modmaildraft";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.modmaildraft";
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getTableName() {
        return DraftsDatabaseHelper.TABLE_MODMAIL_DRAFTS;
    }

    /**
     * Owns the modmaildrafts.db file. DATABASE_VERSION goes to the base helper, and onUpgrade
     * receives the version found on the device.
     */
    private static class DraftsDatabaseHelper extends BaseDatabaseHelper {

        public static final String TABLE_MODMAIL_DRAFTS = "modmail_drafts";

        private static final String DATABASE_NAME = "modmaildrafts.db";
        private static final int DATABASE_VERSION = 2;

        public DraftsDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        // Creates the table together with its indexes when upgrading from version 1
        private void createTable(SQLiteDatabase db) {
            // Goes through the helper's getTableName, which returns the same constant that
            // getCreateTableSql uses.
            String tableName = getTableName();
            // This column list repeats getCreateTableSql. The two must stay identical so
            // upgraded and freshly created databases end up with the same schema.
            List<Pair<String, String>> columns = Arrays.asList(
                    Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                    Pair.create("replyas", "TEXT"),
                    Pair.create("body", "TEXT"),
                    Pair.create("subject", "TEXT"),
                    Pair.create("recipient", "TEXT"),
                    Pair.create("conversationid", "TEXT"),
                    Pair.create("author", "TEXT COLLATE NOCASE"),
                    Pair.create("subreddit", "TEXT COLLATE NOCASE"),
                    Pair.create("modified", "INTEGER"),
                    Pair.create("autosaved", "INTEGER"));
            // These must equal getCreateIndexSqls, so that upgraded installs gain the same two
            // indexes as fresh ones.
            String[] indexStatements = new String[] {
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            "modmail_drafts_subreddit_idx", TABLE_MODMAIL_DRAFTS, "subreddit"),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            "modmail_drafts_conversation_id_idx", TABLE_MODMAIL_DRAFTS, "conversationid")
            };
            SqliteTableUtils.recreateTable(db, tableName, columns, Arrays.asList(indexStatements));
        }

        @Override
        protected String getCreateTableSql() {
            // author and subreddit use NOCASE collation, so comparisons and the subreddit index
            // treat ASCII letters without regard to case; for example, AskReddit matches
            // askreddit.
            return SqliteTableUtils.createTableSql(getTableName(), Arrays.asList(
                    Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                    Pair.create("replyas", "TEXT"),
                    Pair.create("body", "TEXT"),
                    Pair.create("subject", "TEXT"),
                    Pair.create("recipient", "TEXT"),
                    Pair.create("conversationid", "TEXT"),
                    Pair.create("author", "TEXT COLLATE NOCASE"),
                    Pair.create("subreddit", "TEXT COLLATE NOCASE"),
                    Pair.create("modified", "INTEGER"),
                    Pair.create("autosaved", "INTEGER")));
        }

        @Override
        protected String[] getCreateIndexSqls() {
            // Locale.ENGLISH keeps the formatted SQL independent of the device locale.
            return new String[] {
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            "modmail_drafts_subreddit_idx", TABLE_MODMAIL_DRAFTS, "subreddit"),
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                            "modmail_drafts_conversation_id_idx", TABLE_MODMAIL_DRAFTS, "conversationid")
            };
        }

        protected String getTableName() {
            return TABLE_MODMAIL_DRAFTS;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only databases older than version 2 are rebuilt. A later version number changes no
            // schema here unless another branch is added.
            if (oldVersion < 2)
                createTable(db);
        }

    }
}
