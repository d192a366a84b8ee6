/*
 * Builds content URIs for the reddits table from an authority that is read once from app resources
 * and cached in static fields.
 */
package com.syrevo.android.reddit.reddits;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class RedditsContract implements BaseColumns {
    private static String authority = null;
    private static Uri CONTENT_URI = null;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.reddit_authority);
        }
        return authority;
    }

    public static Uri getContentUri() {
        if (CONTENT_URI == null) {
            CONTENT_URI = Uri.parse("content://" + getAuthority() + "/reddits");
        }
        return CONTENT_URI;
    }

    /**
     * Appends the row id, so id 42 gives .../reddits/42.
     */
    public static Uri getItemUri(long id) {
        return ContentUris.withAppendedId(getContentUri(), id);
    }
}
