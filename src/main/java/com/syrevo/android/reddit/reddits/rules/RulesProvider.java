/*
 * Keeps subreddit rules in a subreddit_rules table inside its own subredditrules.db file and
 * serves them as a content provider. The nested DatabaseHelper supplies the schema and an index on
 * subreddit. The outer overrides give BaseContentProvider the URI matcher, projection, MIME types,
 * table name and a priority sort, so a query without its own order returns the lowest priority
 * first.
 */
package com.syrevo.android.reddit.reddits.rules;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.util.SqliteTableUtils;
import com.talklittle.basecontentprovider.BaseContentProvider;
import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves RulesContract's table: one row per rule of a subreddit (or of the site, subreddit ".site_rules").
 */
public class RulesProvider extends BaseContentProvider {

    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Each readable column maps to itself. They mirror SubredditRule's fields plus subreddit
        // and sync_date, and a column left out here has no mapping.
        HashMap<String, String> projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        for (String column : new String[] {"subreddit", "short_name", "violation_reason", "kind",
                "description", "description_html", "priority", "created_utc", "sync_date"}) {
            projectionMap.put(column, column);
        }
        return projectionMap;
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole table and code 2 is one row by numeric id; both must equal
        // getDirMatchCode and getItemMatchCode below.
        matcher.addURI(RulesContract.getAuthority(), "rules", 1);
        matcher.addURI(RulesContract.getAuthority(), "rules/#", 2);
        return matcher;
    }

    @Override
    protected Uri getContentUri() {
        return RulesContract.getContentUri();
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        return true;
    }

    @Override
    protected String getDefaultSortOrder() {
        // Priority 0 comes before 1, and rows with equal priority come back in no stated order.
        return "priority ASC";
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.syrevo.reddit.subredditrule";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.syrevo.reddit.subredditrule";
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getTableName() {
        return DatabaseHelper.TABLE;
    }

    /**
     * Owns the schema of subredditrules.db at version 1, giving BaseDatabaseHelper the
     * create-table SQL, the index SQL and the table name from the methods below.
     */
    private static class DatabaseHelper extends BaseDatabaseHelper {
        static final String TABLE = "subreddit_rules";

        DatabaseHelper(Context context) {
            super(context, "subredditrules.db", 1);
        }

        @Override
        protected String getCreateTableSql() {
            // COLLATE NOCASE on subreddit makes "AskReddit" and "askreddit" equal in comparisons
            // and lookups, so a subreddit's rules are found whatever case the name was stored in.
            return SqliteTableUtils.createTableSql(TABLE, Arrays.asList(
                    Pair.create("_id", "INTEGER PRIMARY KEY AUTOINCREMENT"),
                    Pair.create("subreddit", "TEXT COLLATE NOCASE"),
                    Pair.create("short_name", "TEXT"),
                    Pair.create("violation_reason", "TEXT"),
                    Pair.create("kind", "TEXT"),
                    Pair.create("description", "TEXT"),
                    Pair.create("description_html", "TEXT"),
                    Pair.create("priority", "INTEGER"),
                    Pair.create("created_utc", "INTEGER"),
                    Pair.create("sync_date", "INTEGER")));
        }

        @Override
        protected String[] getCreateIndexSqls() {
            return new String[] {
                    String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "subreddit_rules_subreddit_idx", TABLE, "subreddit")
            };
        }

        @Override
        protected String getTableName() {
            return TABLE;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
