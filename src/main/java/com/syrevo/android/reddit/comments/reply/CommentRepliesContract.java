package com.syrevo.android.reddit.comments.reply;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * The authority comes from a string resource on first use and is then cached. The content URI is
 * built from it.
 */
public class CommentRepliesContract implements BaseColumns {
	private static String authority;
	
	/**
	 * Helper function to lazily get the authority from the app context.
	 */
	public static String getAuthority() {
		if (authority == null) {
			authority = RedditIsFunApplication.getAppContext().getString(R.string.comment_replies_authority);
		}
		return authority;
	}

	/**
	 * Content URI matching the authority, created lazily.
	 */
	private static Uri contentUri;
	public static Uri getContentUri() {
		if (contentUri == null) {
			// Built once. Its "commentreplies" path must match the provider's URI matcher.
			contentUri = Uri.parse("content://" + getAuthority() + "/commentreplies");
		}
		return contentUri;
	}
}
