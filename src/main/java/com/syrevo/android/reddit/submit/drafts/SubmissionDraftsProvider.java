/*
 * Serves submission drafts from a SQLite table by giving the base content provider its database
 * helper, table name, URI matcher, projection map, MIME types and default sort. The nested helper
 * declares the schema at version 4 and migrates older databases step by step in onUpgrade. Paths
 * ending in submissiondrafts match code 1, and single rows with a numeric id match code 2, the
 * same codes returned by getDirMatchCode and getItemMatchCode. Rows come back newest first by
 * their modified time.
 */
package com.syrevo.android.reddit.submit.drafts;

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
import java.util.Locale;

import com.syrevo.android.reddit.util.SqliteTableUtils;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

public class SubmissionDraftsProvider extends BaseContentProvider {
    private static class DraftsDatabaseHelper extends BaseDatabaseHelper {
        public DraftsDatabaseHelper(final Context context) {
            // Database file name and schema version 4. The steps in onUpgrade cover every older
            // version.
            super(context, "submissiondrafts.db", 4);
        }
        
        protected String getTableName() {
            return "submission_drafts";
        }
        
        @Override
        protected String getCreateTableSql() {
            // Full current schema, including kind. author and subreddit use NOCASE collation, so
            // comparisons on them ignore ASCII letter case; for example 'Android' equals
            // 'android'.
            return SqliteTableUtils.createTableSql(
                    getTableName(),
                    Arrays.asList(
                            Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT")
                            ,Pair.create("title", "TEXT")
                            ,Pair.create("kind", "TEXT")
                            ,Pair.create("selftext", "TEXT")
                            ,Pair.create("linkurl", "TEXT")
                            ,Pair.create("author", "TEXT COLLATE NOCASE")
                            ,Pair.create("subreddit", "TEXT COLLATE NOCASE")
                            ,Pair.create("linkflairid", "TEXT")
                            ,Pair.create("linkflairtext", "TEXT")
                            ,Pair.create("modified", "INTEGER")
                            ,Pair.create("autosaved", "INTEGER")
                    )
            );
        }

        @Override
        protected String[] getCreateIndexSqls() {
            // One index each on subreddit and author, the two NOCASE columns.
            return new String[]{
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_subreddit_idx", "submission_drafts", "subreddit")
                    ,String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_author_idx", "submission_drafts", "author")
            };
        }

        /**
         * Used only by the version 3 step. It rebuilds the table with
         * SqliteTableUtils.recreateTable from a column list that has no kind column, because the
         * version 4 step adds that column afterwards. Listing kind here would make the later ALTER
         * TABLE fail on a duplicate column name.
         */
        private void createTable(SQLiteDatabase db) {
            SqliteTableUtils.recreateTable(
                    db,
                    getTableName(),
                    Arrays.asList(
                            Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT")
                            ,Pair.create("title", "TEXT")
                            ,Pair.create("selftext", "TEXT")
                            ,Pair.create("linkurl", "TEXT")
                            ,Pair.create("author", "TEXT COLLATE NOCASE")
                            ,Pair.create("subreddit", "TEXT COLLATE NOCASE")
                            ,Pair.create("linkflairid", "TEXT")
                            ,Pair.create("linkflairtext", "TEXT")
                            ,Pair.create("modified", "INTEGER")
                            ,Pair.create("autosaved", "INTEGER")
                    ),
                    Arrays.asList(
                        String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_subreddit_idx", "submission_drafts", "subreddit")
                        ,String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "submission_drafts_author_idx", "submission_drafts", "author")
                    )
            );
        }

        /**
         * Adds kind and backfills it with two updates whose order matters. Rows with a non-empty
         * linkurl become link first, then every row still NULL becomes self. A linkurl of '' has
         * length 0 and a NULL linkurl gives a NULL length, so both end up self. Running the self
         * update first would mark every row self.
         */
        private void addKindColumn(SQLiteDatabase db) {
            db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "kind"));
            ContentValues values = new ContentValues();
            values.put("kind", "link");
            db.update(getTableName(), values, "LENGTH(linkurl) > 0", null);
            // Reusing values overwrites the kind key, so the second update writes only self.
            values.put("kind", "self");
            db.update(getTableName(), values, "kind IS NULL", null);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db,
                              final int oldVersion,
                              final int newVersion) {
            // The steps are cumulative and run in ascending order. A version 1 database gets the
            // flair columns, then the rebuild, then kind, while a version 3 database gets only
            // kind.
            if (oldVersion < 2) {
                db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "linkflairid"));
                db.execSQL(String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s TEXT;", getTableName(), "linkflairtext"));
            }
            if (oldVersion < 3) {
                createTable(db);
            }
            if (oldVersion < 4) {
                addKindColumn(db);
            }
        }
    }
    
    @Override
    protected SQLiteOpenHelper createDatabaseHelper(final Context context) {
        return new DraftsDatabaseHelper(context);
    }
    
    @Override
    protected Uri getContentUri() {
        return DraftsContract.getContentUri();
    }

    /**
     * Maps each exposed column name to itself and lists the same eleven columns as the current
     * schema.
     */
    @Override
    protected HashMap<String, String> createProjectionMap() {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("title", "title");
        map.put("kind", "kind");
        map.put("selftext", "selftext");
        map.put("linkurl", "linkurl");
        map.put("author", "author");
        map.put("subreddit", "subreddit");
        map.put("linkflairid", "linkflairid");
        map.put("linkflairtext", "linkflairtext");
        map.put("modified", "modified");
        map.put("autosaved", "autosaved");
        return map;
    }

    /**
     * Newest drafts first, ordered by the modified time in epoch milliseconds.
     */
    @Override
    protected String getDefaultSortOrder() {
        return "modified DESC";
    }

    @Override
    protected String getTableName() {
        return "submission_drafts";
    }

    @Override
    protected boolean isValidUri(final Uri uri) {
        return true;
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.example.reddit.submissiondraft";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.example.reddit.submissiondraft";
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    /**
     * The # wildcard matches one numeric path segment, so submissiondrafts/42 maps to code 2 and
     * plain submissiondrafts maps to code 1. Any other path gives NO_MATCH.
     */
    @Override
    protected UriMatcher createUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(DraftsContract.getAuthority(), "submissiondrafts", 1);
        matcher.addURI(DraftsContract.getAuthority(), "submissiondrafts/#",
                2);
        return matcher;
    }

    /**
     * Stamps modified with the supplied now only when the caller left it out, so an explicit
     * value, such as the one SubmissionDraft.save puts, is kept.
     */
    @Override
    protected void setDefaultValues(final ContentValues values, final Long now) {
        if (!values.containsKey("modified"))
            values.put("modified", now);
    }
    
}
