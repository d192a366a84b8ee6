package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Authority and content URI of the modmail drafts table served by ModmailDraftsProvider. The authority comes from a
 * string resource on first use and is then cached.
 */
public class ModmailDraftsContract {
    private static String authority;
    private static Uri contentUri;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.modmail_drafts_authority);
        }
        return authority;
    }

    /**
     * The "modmaildrafts" path must match the provider's URI matcher.
     */
    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/modmaildrafts");
        }
        return contentUri;
    }
}
