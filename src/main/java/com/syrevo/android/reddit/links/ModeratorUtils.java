/*
 * Decides whether moderator features apply, whether any subreddit is moderated and whether a given
 * one is, by checking an override flag and in-memory name caches before querying the subreddits
 * content provider for rows with moderator set to 1. Results of isModerator are cached until
 * clearModeratorCache; hasModeratedSubreddits reads the positive cache but stores nothing.
 */
package com.syrevo.android.reddit.links;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.reddits.RedditsContract;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.HashSet;

public class ModeratorUtils {

    private static HashSet<String> moderatorNames = new HashSet<String>();
    private static HashSet<String> nonModeratorNames = new HashSet<String>();

    public static boolean isPremiumUser() {
        final boolean isDonationPackage = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getAppContext().getPackageName());
        final AppSettings appSettings = AppSettings.getInstance();
        // True only when the app is the donation package or isAdsEnabled holds, and in either case
        // isModeratorEnabled also holds.
        return  (isDonationPackage || appSettings.isAdsEnabled())
                && appSettings.isModeratorEnabled();
    }


    private static boolean moderatorOverride = false;
    
    public static boolean hasModeratedSubreddits(final Context ctx) {

        boolean hasModeratedSubreddits;
        if (moderatorOverride) hasModeratedSubreddits = true;
        else if (! moderatorNames.isEmpty()) hasModeratedSubreddits = true;
        else {
            Cursor c = ctx.getContentResolver().query(RedditsContract.getContentUri(),
                    new String[] {BaseColumns._ID},
                    "moderator=?",
                    new String[] {"1"},
                    null);

            if (c == null) hasModeratedSubreddits = false;
            else try {
                // The query asks only for _ID; moveToFirst is true when at least one moderated row
                // exists.
                hasModeratedSubreddits = c.moveToFirst();
            } finally {
                c.close();
            }
        }
        
        return hasModeratedSubreddits;
    }
    
    
    public static boolean isModerator(Context ctx, final String subreddit) {
        if (subreddit == null) return false;

        boolean moderator;
        // The name "mod" always counts as moderated without a lookup.
        if ("mod".equals(subreddit)) moderator = true;
        else if (moderatorNames.contains(subreddit)) {
            moderator = true;
        }
        else if (nonModeratorNames.contains(subreddit)) {
            moderator = false;
        }
        else {
            // Matching is case-insensitive in the query, but the caches below are keyed by the
            // exact string passed in, so "Pics" and "pics" are each queried once.
            Cursor c = ctx.getContentResolver().query(RedditsContract.getContentUri(),
                    new String[] {BaseColumns._ID},
                    "moderator=? AND LOWER(name) = LOWER(?)",
                    new String[] {"1", subreddit},
                    null);

            // A null cursor gives false and caches nothing, so the next call queries again.
            if (c == null) moderator = false;
            else {
                try {
                    moderator = c.moveToFirst();
                    if (moderator) {
                        moderatorNames.add(subreddit);
                    } else {
                        nonModeratorNames.add(subreddit);
                    }
                } finally {
                    c.close();
                }
            }
        }
        
        return moderator;
    }

    public static void setModeratorOverride(final boolean isOverride) {
        moderatorOverride = isOverride;
    }
    
    public static void clearModeratorCache() {
        moderatorNames.clear();
        nonModeratorNames.clear();
    }
}
