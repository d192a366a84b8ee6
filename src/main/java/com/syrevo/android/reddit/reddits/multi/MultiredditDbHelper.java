/*
 * Defines the SQLite schema, version 1 of "multireddits.db", behind the multireddit content
 * provider: one "multireddits" table and three single-column indexes. These overrides supply the
 * base helper with the table SQL, the index SQL and the table name. Both SQL builders read the
 * name from getTableName, so the three stay in step.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.Context;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Locale;

class MultiredditDbHelper extends BaseDatabaseHelper {

    MultiredditDbHelper(Context context) {
        super(context, "multireddits.db", 1);
    }

    @Override
    protected String getCreateTableSql() {
        // Twelve column placeholders follow the table name, in the same order as the arguments
        // below; a new column needs both a placeholder and an argument. Locale.ENGLISH keeps the
        // generated SQL independent of the device locale.
        return String.format(Locale.ENGLISH, "CREATE TABLE %s (" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s TEXT COLLATE NOCASE, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER);",
                getTableName(),
                MultiredditsContract._ID,
                "name",
                "path",
                "visibility",
                "owner",
                "can_edit",
                "favorite",
                "nsfw",
                "access_count",
                "accessed",
                "sync_date",
                "sync_needed");
    }

    @Override
    protected String[] getCreateIndexSqls() {
        return new String[]{
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "multireddits_name_idx", getTableName(), "name"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "multireddits_owner_idx", getTableName(), "owner"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "multireddits_favorite_idx", getTableName(), "favorite")
        };
    }

    @Override
    protected String getTableName() {
        return "multireddits";
    }
}
