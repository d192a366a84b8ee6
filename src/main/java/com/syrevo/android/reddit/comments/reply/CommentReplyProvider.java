/*
 * Exposes the draft table through a content provider built on BaseContentProvider, and supplies
 * only configuration: URI patterns, the column projection, MIME types, the default sort and the
 * database helper. CommentDraft inserts and deletes through the URI from CommentRepliesContract,
 * and the reply dialog queries through it. That URI must match the patterns registered here.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;

public class CommentReplyProvider extends BaseContentProvider {
	
	/**
	 * Sets the modified timestamp if it is not already present
	 */
	@Override
	protected void setDefaultValues(ContentValues values, Long stamp) {
		// CommentDraft.save always puts modified, so this fallback stamp applies only to inserts
		// that leave it out.
		if (!values.containsKey("modified")) {
			values.put("modified", stamp);
		}
	}

	@Override
	protected UriMatcher createUriMatcher() {
		// "commentreplies" maps to the whole table (code 1). "commentreplies/#" maps to one row,
		// because # matches only a numeric id such as the one CommentDraft.delete appends.
		UriMatcher s_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		s_uriMatcher.addURI(CommentRepliesContract.getAuthority(), "commentreplies", SITE_COM_REPLIES);
		s_uriMatcher.addURI(CommentRepliesContract.getAuthority(), "commentreplies/#", SITE_COM_REPLY_ID);
		return s_uriMatcher;
	}

	@Override
	protected HashMap<String, String> createProjectionMap() {
		// Maps every exposed column to itself, so callers can request any of the eight columns by
		// its table name.
		HashMap<String, String> s_projectionMap = new HashMap<String, String>();
		s_projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		s_projectionMap.put("body", "body");
		s_projectionMap.put("author", "author");
		s_projectionMap.put("parent", "parent");
		s_projectionMap.put("subreddit", "subreddit");
		s_projectionMap.put("edit_name", "edit_name");
		s_projectionMap.put("modified", "modified");
		s_projectionMap.put("autosaved", "autosaved");
		return s_projectionMap;
	}

	@Override
	protected Uri getContentUri() {
		return CommentRepliesContract.getContentUri();
	}
	
	@Override
	protected String getDirMimeType() {
		return "vnd.android.cursor.dir/vnd.syrevo.reddit.commentreply";
	}

	@Override
	protected String getItemMimeType() {
		return "vnd.android.cursor.item/vnd.syrevo.reddit.commentreply";
	}

	@Override
	protected int getDirMatchCode() {
		return SITE_COM_REPLIES;
	}
	
	@Override
	protected int getItemMatchCode() {
		return SITE_COM_REPLY_ID;
	}
	
	@Override
	protected String getDefaultSortOrder() {
		// Newest drafts come first when a query gives no order, like the dialog's draft queries.
		return "modified DESC";
	}
	
	@Override
	protected String getTableName() {
		return "comment_replies";
	}

	private static final int SITE_COM_REPLIES = 1;
	private static final int SITE_COM_REPLY_ID = 2;

	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		return new CommentReplyDatabaseHelper(context);
	}

	@Override
	protected boolean isValidUri(Uri uri) {
		// Every URI is accepted here.
		return true;
	}
}
