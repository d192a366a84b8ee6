/*
 * Defines the SQLite schema for stored drafts: one comment_replies table with an autoincrement
 * _id, the text columns body, author, parent, subreddit and edit_name, and the integer columns
 * modified and autosaved. It also defines an index on parent and one on edit_name, the two columns
 * the reply dialog filters drafts by. The database file is commentreplies.db at schema version 4.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.Context;
import android.provider.BaseColumns;

import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Locale;

class CommentReplyDatabaseHelper extends BaseDatabaseHelper
{
	public CommentReplyDatabaseHelper(Context context) {
		super(context, "commentreplies.db", 4);
	}

	@Override
	protected String getCreateTableSql() {
		return String.format(Locale.ENGLISH, "CREATE TABLE %s (" +
				"%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"%s TEXT, " +
				"%s TEXT, " +
				"%s TEXT, " +
				"%s TEXT, " +
				"%s TEXT, " +
				"%s INTEGER, " +
				"%s INTEGER" +
				");",
				getTableName(),
				BaseColumns._ID,
				"body",
				"author",
				"parent",
				"subreddit",
				"edit_name",
				"modified",
				"autosaved"
				);
	}
	
	@Override
	protected String[] getCreateIndexSqls() {
		// The table name is written out here and must stay equal to getTableName and the
		// provider's table name.
		return new String[] {
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
						"comment_replies_parent_idx",
						"comment_replies",
						"parent"
						),
				String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
						"comment_replies_edit_name_idx",
						"comment_replies",
						"edit_name"
						)
				};
	}

	@Override
	protected String getTableName() {
		return "comment_replies";
	}
}
