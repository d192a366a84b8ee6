/*
 * Answers whether the local subreddit table has a row with frontpage set to 1 whose name matches
 * the given one, ignoring case. A null name or a null cursor yields false.
 */
package com.syrevo.android.reddit.reddits;

import android.content.Context;
import android.database.Cursor;

public class FrontpageChecker {


    public static boolean isFrontpageSubreddit(Context context, String subreddit) {
        if (subreddit == null)
            return false;

        Cursor cursor = context.getContentResolver().query(
                RedditsContract.getContentUri(),
                new String[] { "_id" },
                "frontpage=? AND LOWER(name) = LOWER(?)",
                new String[] { "1", subreddit },
                null);
        if (cursor == null)
            return false;

        try {
            // True as soon as one matching row exists. The finally block closes the cursor on
            // every path.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
