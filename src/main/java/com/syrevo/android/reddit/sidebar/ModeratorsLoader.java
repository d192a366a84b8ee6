package com.syrevo.android.reddit.sidebar;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.loaders.UserListLoader;

/**
 * Loads a subreddit's moderators from its about/moderators listing.
 */
public class ModeratorsLoader extends UserListLoader {

    public ModeratorsLoader(Context context, String subreddit) {
        super(context, moderatorsUri(subreddit));
    }

    private static Uri moderatorsUri(String subreddit) {
        return RedditUrls.subredditUri(subreddit).buildUpon()
                .appendPath("about").appendPath("moderators").appendPath(".json").build();
    }
}
