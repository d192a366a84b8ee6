package com.syrevo.android.reddit.notifynew;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Authority and content URI of the New Post subscriptions table served by SubredditNewPostSubscriptionsProvider. The authority comes from a
 * string resource on first use and is then cached.
 */
public class NewPostSubscriptionsUri {
    private static String authority;
    private static Uri contentUri;

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.subreddit_new_post_subscriptions_authority);
        }
        return authority;
    }

    /**
     * The "subredditnewpostsubscriptions" path must match the provider's URI matcher.
     */
    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/subredditnewpostsubscriptions");
        }
        return contentUri;
    }
}
