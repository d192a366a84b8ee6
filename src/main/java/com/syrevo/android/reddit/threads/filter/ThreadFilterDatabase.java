/*
 * Declares the schema of the SQLite file "threadfilters.db" at version 2 through the hooks of
 * BaseDatabaseHelper. It supplies the create-table statement, three index statements and the table
 * name. Each filter row stores its text, an optional subreddit, a type and an enabled flag.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.Context;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Locale;

class ThreadFilterDatabase extends BaseDatabaseHelper {

    ThreadFilterDatabase(Context context) {
        super(context, "threadfilters.db", 2);
    }

    @Override
    protected String getCreateTableSql() {
        // Locale.ENGLISH keeps the formatted SQL the same under any device locale. Because enabled
        // is declared INTEGER DEFAULT 1, a row inserted without that column starts out enabled.
        return String.format(Locale.ENGLISH,
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 1);",
                getTableName(),
                "_id",
                "filter_text",
                "subreddit",
                "filter_type",
                "enabled"
        );
    }

    @Override
    protected String[] getCreateIndexSqls() {
        // The index statements spell out "thread_filters" literally, so they must be kept in step
        // with getTableName. Each index covers one column that ThreadFilterManager selects on.
        return new String[] {
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_subreddit_idx", "thread_filters", "subreddit"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_filter_type_idx", "thread_filters", "filter_type"),
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);", "thread_filters_enabled_idx", "thread_filters", "enabled")
        };
    }

    @Override
    protected String getTableName() {
        return "thread_filters";
    }

}
