package com.syrevo.android.reddit.reddits.rules;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * The table of subreddit and site-wide rules kept by RulesProvider, which the report dialog reads
 * and refreshes once a day.
 */
public class RulesContract {
    private static Uri contentUri;

    public static String getAuthority() {
        return RedditIsFunApplication.getAppContext().getString(R.string.rules_authority);
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/rules");
        }
        return contentUri;
    }
}
