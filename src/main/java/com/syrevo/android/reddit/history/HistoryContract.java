/*
 * Holds the URI history table's column names and default sort order, and builds the provider
 * authority and content URI on first use. getContentUri calls getAuthority, which reads a string
 * resource through the application context, so that context must exist before either method is
 * called.
 */
package com.syrevo.android.reddit.history;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class HistoryContract implements BaseColumns {
	
	private static String authority = null;
	
	private static Uri contentUri = null;
	
	public static final String URI = "uri";
	
	public static final String REFERER = "referer";
	
	public static final String ACCESSED = "accessed";
	
	public static final String ACCESS_COUNT = "access_count";
	
	public static final String THREAD_ID = "thread_id";
	
	/**
	 * Sorts newest first, since accessed holds System.currentTimeMillis values.
	 */
	public static final String DEFAULT_SORT_ORDER = "accessed DESC";

	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getAppContext().getString(R.string.uri_history_authority);
		}
		return authority;
	}
	
	public static Uri getContentUri() {
		if (contentUri == null) {
			contentUri = Uri.parse("content://" + getAuthority() + "/urihistoryitems");
		}
		return contentUri;
	}
}
