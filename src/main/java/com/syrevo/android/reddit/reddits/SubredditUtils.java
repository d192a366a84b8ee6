/*
 * Delegates to RedditInfoService, so both names give the same result for any input.
 */
package com.syrevo.android.reddit.reddits;

public class SubredditUtils {

    /** Same test as {@link RedditInfoService#isSpecialSubreddit(String)}. */
    public static boolean isSpecial(String subreddit) {
        return RedditInfoService.isSpecialSubreddit(subreddit);
    }
}
