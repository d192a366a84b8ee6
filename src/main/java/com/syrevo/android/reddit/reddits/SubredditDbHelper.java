/*
 * Owns the on-device subreddit database. It supplies the table and index SQL to the base helper
 * and, when the database is created, fills the table from a bundled list of default subreddits.
 * onCreate hands the database to an InsertHelper, which reads the SFW asset line by line and
 * inserts each name with its subscriber count, and the helper is then closed. The name column and
 * its unique index both ignore case, so two names that differ only in case cannot coexist.
 */
package com.syrevo.android.reddit.reddits;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

class SubredditDbHelper extends BaseDatabaseHelper {
    private final Context context;
    private SQLiteDatabase db;
    private DatabaseUtils.InsertHelper inserter;
    private int nameColumn;
    private int subscribersColumn;
    private int nsfwColumn;


    SubredditDbHelper(Context context) {
        // The version is 4. The table layout comes from getCreateTableSql and getCreateIndexSqls.
        super(context, "reddits.db", 4);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // Kept for initInsertHelper. Inserts rely on the table existing once the base class's
        // onCreate has returned.
        this.db = db;
        initInsertHelper();
    }

    @Override
    protected String getCreateTableSql() {
        // Thirteen columns with _id as the key, and name compares without case. The default import
        // sets only name, nsfw and subscribers, so every other column stays null on those rows.
        return String.format(Locale.ENGLISH,
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT COLLATE NOCASE, %s TEXT, %s INTEGER, %s INTEGER," +
                        " %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER);",
                getTableName(),
                "_id", "name", "thing_id", "frontpage",
                "favorite", "hidden", "nsfw",
                "subscribers", "access_count",
                "accessed", "sync_date", "sync_needed",
                "moderator");
    }

    @Override
    protected String[] getCreateIndexSqls() {
        // The unique name index rejects a second insert of the same name in any mix of case, and
        // InsertHelper.execute then returns -1. The index names hard-code the same table name that
        // getTableName returns.
        return new String[] {
                String.format(Locale.ENGLISH, "CREATE UNIQUE INDEX %s ON %s(%s COLLATE NOCASE);",
                        "reddits_name_idx", "reddits", "name"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "reddits_subscribers_idx", "reddits", "subscribers"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "reddits_frontpage_idx", "reddits", "frontpage"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "reddits_favorite_idx", "reddits", "favorite"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "reddits_moderator_idx", "reddits", "moderator")
        };
    }

    @Override
    protected String getTableName() {
        return "reddits";
    }

    private void initInsertHelper() {
        try {
            inserter = new DatabaseUtils.InsertHelper(db, "reddits");
            nameColumn = inserter.getColumnIndex("name");
            subscribersColumn = inserter.getColumnIndex("subscribers");
            nsfwColumn = inserter.getColumnIndex("nsfw");
            // Only the SFW list is loaded, so every default row gets nsfw 0.
            loadDefaultReddits("reddits_sfw.txt", false);
        } catch (IOException e) {
            // An unreadable asset aborts database creation with an unchecked exception.
            throw new RuntimeException(e);
        } finally {
            // Closed on every path, including a failed read.
            if (inserter != null) {
                inserter.close();
            }
        }
    }

    private void loadDefaultReddits(String filename, boolean nsfw) throws IOException {
        Log.d(RedditProvider.TAG, "Loading default reddits from " + filename);
        InputStream instream = context.getResources().getAssets().open(filename);
        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // each line: name <tab> subscriber count
                String[] data = line.split("\t");
                // Both fields are trimmed, so "news\t 1200 " inserts the name news with 1200
                // subscribers. A line without a tab throws ArrayIndexOutOfBoundsException, and a
                // non-numeric count throws NumberFormatException. Neither is caught here, so
                // either one fails database creation. A rejected insert, such as a duplicate name,
                // is only logged.
                if (insertReddit(
                        org.apache.commons.lang3.StringUtils.trim(data[0]),
                        nsfw,
                        Long.valueOf(org.apache.commons.lang3.StringUtils.trim(data[1]))) < 0L) {
                    Log.e(RedditProvider.TAG, "unable to add reddit: " + org.apache.commons.lang3.StringUtils.trim(line));
                }
            }
        } finally {
            reader.close();
        }
        Log.d(RedditProvider.TAG, "DONE loading reddits from " + filename);
    }

    @SuppressWarnings("SameParameterValue")
    private long insertReddit(String name, boolean nsfw, long subscribers) {
        // Starts a fresh row for each call, so only name, nsfw and subscribers are bound. execute
        // returns the new row id, or -1 on failure.
        inserter.prepareForInsert();
        inserter.bind(nameColumn, name);
        inserter.bind(nsfwColumn, nsfw ? 1 : 0);
        inserter.bind(subscribersColumn, subscribers);
        return inserter.execute();
    }
}
