/*
 * Describes the SQLite schema that the history provider uses: the database file, the schema
 * version, the uri_history table and its two indexes. The base helper class takes these pieces and
 * runs the SQL.
 */
package com.syrevo.android.reddit.history;

import android.content.Context;

import java.util.Locale;

class HistoryDatabaseHelper extends com.talklittle.basecontentprovider.BaseDatabaseHelper {
	
	HistoryDatabaseHelper(Context context) {
		super(context, "browserhistory.db", 2);
	}

	@Override
	protected String getTableName() {
		return "uri_history";
	}

	@Override
	protected String getCreateTableSql() {
		// With BaseColumns._ID being _id, the statement becomes CREATE TABLE uri_history (_id
		// INTEGER PRIMARY KEY, uri TEXT, referer TEXT, accessed INTEGER, access_count INTEGER,
		// thread_id TEXT);
		return String.format(Locale.ENGLISH,
			    "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT);",
			    getTableName(),
			    HistoryContract._ID,
			    HistoryContract.URI,
			    HistoryContract.REFERER,
			    HistoryContract.ACCESSED,
			    HistoryContract.ACCESS_COUNT,
			    HistoryContract.THREAD_ID);
	}
	
	@Override
	protected String[] getCreateIndexSqls() {
		// Indexes on uri and thread_id back the lookups that query uri=? and thread_id=?, in both
		// the provider's upsert and HistoryManager.isInHistory.
		return new String[] {
			       String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
			    		 "uri_history_uri_idx", "uri_history", HistoryContract.URI),
			       String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
			    		 "uri_history_thread_id_idx", "uri_history", HistoryContract.THREAD_ID)
			   };
	}
}
