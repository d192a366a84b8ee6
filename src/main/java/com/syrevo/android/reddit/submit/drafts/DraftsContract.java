package com.syrevo.android.reddit.submit.drafts;

import android.net.Uri;

/**
 * Authority and content URI of the submission drafts provider.
 */
public class DraftsContract {
    private static final String AUTHORITY = "com.syrevo.android.reddit.submissiondrafts";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/submissiondrafts");

    public static String getAuthority() {
        return AUTHORITY;
    }

    public static Uri getContentUri() {
        return CONTENT_URI;
    }
}
