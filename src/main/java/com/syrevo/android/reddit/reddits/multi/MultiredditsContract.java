/*
 * Builds the content URIs for the multireddit table. It reads the authority from a string resource
 * on first use and caches both the authority and the base URI.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class MultiredditsContract implements BaseColumns {

    private static String authority = null;

    private static Uri contentUri = null;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.multireddit_authority);
        }
        return authority;
    }

    public static Uri getContentUri()
    {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/multireddits");
        }
        return contentUri;
    }

    public static Uri getItemUri(long multiredditId)
    {
        // Row id 7 yields the base URI followed by "/7", the form MultiredditSaver passes to
        // update.
        return ContentUris.withAppendedId(getContentUri(), multiredditId);
    }

}
