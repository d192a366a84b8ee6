/*
 * Builds the SQLite database behind the rule provider: the table schema, indexes on host, enabled
 * and created date, and a starting set of rules. The table and index SQL are handed to the
 * BaseDatabaseHelper superclass through the overridden getters. onCreate calls the superclass
 * first and then inserts the default rules.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Locale;

class ExternalBrowserUrlsDatabaseHelper extends BaseDatabaseHelper {
    /**
     * Index names are built from this prefix, and the indexes are declared on the table it names.
     * That table has the same name as the contract's TABLE_NAME.
     */
    private static final String TABLE_INDEX_PREFIX = "external_browser_urls";

    ExternalBrowserUrlsDatabaseHelper(Context context) {
        super(context, "externalbrowserurls.db", 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        insertDefaultRules(db);
    }

    @Override
    protected String getCreateTableSql() {
        // Locale.ENGLISH keeps the formatting independent of the device locale. The columns are
        // the _id integer primary key, host as text, then the subdomain flag, enabled flag and
        // created date as integers; the flags hold 1 or 0.
        return String.format(Locale.ENGLISH,
                "CREATE TABLE %s (" +
                "%s INTEGER PRIMARY KEY, " +
                "%s TEXT, " +
                "%s INTEGER, " +
                "%s INTEGER, " +
                "%s INTEGER" +
                ");",
                getTableName(),
                ExternalBrowserUrlsContract._ID,
                ExternalBrowserUrlsContract.HOST,
                ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS,
                ExternalBrowserUrlsContract.ENABLED,
                ExternalBrowserUrlsContract.CREATED_DATE);
    }

    @Override
    protected String[] getCreateIndexSqls() {
        return new String[]{
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        TABLE_INDEX_PREFIX + "_host_idx",
                        TABLE_INDEX_PREFIX,
                        ExternalBrowserUrlsContract.HOST),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        TABLE_INDEX_PREFIX + "_enabled_idx",
                        TABLE_INDEX_PREFIX,
                        ExternalBrowserUrlsContract.ENABLED),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        TABLE_INDEX_PREFIX + "_created_date_idx",
                        TABLE_INDEX_PREFIX,
                        ExternalBrowserUrlsContract.CREATED_DATE),
        };
    }

    @Override
    protected String getTableName() {
        return ExternalBrowserUrlsContract.TABLE_NAME;
    }

    /**
     * All seeded rules share one clock reading, offset by 6 down to 1 ms. Under the
     * created-date-descending sort they therefore list in insertion order, from youtube.com
     * (now+6) to market.android.com (now+1). Only youtube.com and vimeo.com include subdomains.
     */
    private void insertDefaultRules(SQLiteDatabase db) {
        long currentTime = System.currentTimeMillis();
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("youtube.com", true, currentTime + 6));
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("youtu.be", false, currentTime + 5));
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("vimeo.com", true, currentTime + 4));
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("play.google.com", false, currentTime + 3));
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("plus.google.com", false, currentTime + 2));
        db.insert(ExternalBrowserUrlsContract.TABLE_NAME, null,
                buildRuleValues("market.android.com", false, currentTime + 1));
    }

    /**
     * Every seeded rule starts enabled. Booleans become 1 or 0 because the columns are INTEGER and
     * the readers test for the value 1.
     */
    private ContentValues buildRuleValues(String host, boolean includeSubdomains,
                                          long createdDate) {
        ContentValues values = new ContentValues();
        values.put(ExternalBrowserUrlsContract.HOST, host);
        values.put(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS, includeSubdomains ? 1 : 0);
        values.put(ExternalBrowserUrlsContract.ENABLED, 1);
        values.put(ExternalBrowserUrlsContract.CREATED_DATE, createdDate);
        return values;
    }
}
