/*
 * Hides threads from a listing by matching them against the stored filters, and adds or re-enables
 * whole-subreddit filters. Reads and writes go through the content resolver at
 * ThreadFilterContract's URI. removeFilteredThings loads every enabled filter and tests it with
 * matchesFilter against each ThreadThing in the listing. addOrEnableSubredditFilter first asks
 * hasSubredditFilter whether a subreddit row exists, then chooses between an update and an insert.
 */
package com.syrevo.android.reddit.threads.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ThreadFilterManager {

    /**
     * Column order matters: removeFilteredThings reads these by index 0, 1, 2.
     */
    private static final String[] filterProjection = new String[]{
            "filter_text",
            "subreddit",
            "filter_type"
    };

    /**
     * Modifies listing in place and returns true only when at least one item was removed. A null
     * cursor leaves the listing untouched and returns false.
     */
    public static boolean removeFilteredThings(Context context, List<Thing> listing) {
        // A set, so a thread hit by several filters is removed once.
        Set<ThreadThing> filteredThings = new HashSet<ThreadThing>();

        Cursor cursor = context.getContentResolver().query(
                ThreadFilterContract.getContentUri(),
                filterProjection,
                "enabled=1",
                null,
                null);
        if (cursor == null) {
            return false;
        }
        try {
            // Each enabled filter is checked against every item, so the work grows as filters
            // times listing size.
            while (cursor.moveToNext()) {
                String filterText = cursor.getString(0);
                String subreddit = cursor.getString(1);
                String filterType = cursor.getString(2);

                for (Thing thing : listing) {
                    // Only ThreadThing items can be filtered; any other Thing in the listing is
                    // kept.
                    if (!(thing instanceof ThreadThing)) continue;

                    ThreadThing threadThing = (ThreadThing) thing;
                    if (matchesFilter(filterText, subreddit, filterType, threadThing)) {
                        filteredThings.add(threadThing);
                    }
                }
            }
        } finally {
            cursor.close();
        }

        return listing.removeAll(filteredThings);
    }

    /**
     * A non-empty subreddit column first limits the filter to that subreddit, compared ignoring
     * case; an empty or null one applies everywhere. Then the type decides the match. "subreddit"
     * matches every thread that passed the scope check. "title" is a case-insensitive substring
     * test, and "flair" is a case-insensitive equality test. Any other type returns false.
     */
    private static boolean matchesFilter(String filterText, String subreddit, String filterType, ThreadThing threadThing) {
        if (!TextUtils.isEmpty(subreddit) && !subreddit.equalsIgnoreCase(threadThing.getSubreddit())) {
            return false;
        }
        if ("subreddit".equals(filterType)) {
            return true;
        }
        if ("title".equals(filterType)) {
            return threadThing.getTitle().toLowerCase(Locale.getDefault()).contains(filterText.toLowerCase(Locale.getDefault()));
        }
        if ("flair".equals(filterType)) {
            return (threadThing.getLinkFlairText() != null && threadThing.getLinkFlairText().equalsIgnoreCase(filterText));
        }
        // Matches the exact domain or any subdomain of it. Filter "example.com" hits "example.com"
        // and "i.example.com", but not "myexample.com", because the suffix test requires the
        // leading dot.
        if ("domain".equals(filterType) && threadThing.getDomain() != null) {
            String lcFilter = filterText.toLowerCase(Locale.ENGLISH);
            String lcDomain = threadThing.getDomain().toLowerCase(Locale.ENGLISH);
            if(lcDomain.equals(lcFilter) || lcDomain.endsWith("." + lcFilter)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] idProjection = new String[] {
            "_id"
    };
    /**
     * Looks only for rows of type "subreddit" whose subreddit equals the argument ignoring case,
     * whether or not they are enabled. For example, "Pics" finds a stored "pics" row.
     */
    private static boolean hasSubredditFilter(Context context, String subreddit) {
        final Cursor cursor = context.getContentResolver().query(
                ThreadFilterContract.getContentUri(),
                idProjection,
                "filter_type=? AND LOWER(subreddit) = LOWER(?)",
                new String[]{
                        "subreddit",
                        subreddit
                },
                null
        );
        try {
            // A null cursor counts as no match; the finally block still closes a non-null cursor.
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * If a matching row exists, every such row is set to enabled=1, using the same
     * case-insensitive selection as hasSubredditFilter. Otherwise a new row is inserted with no
     * filter_text and no enabled value, so it relies on the table's default for enabled.
     */
    public static void addOrEnableSubredditFilter(Context context, String subreddit) {
        if (hasSubredditFilter(context, subreddit)) {
            final ContentValues values = new ContentValues();
            values.put("enabled", 1);
            context.getContentResolver().update(
                    ThreadFilterContract.getContentUri(),
                    values,
                    "filter_type=? AND LOWER(subreddit) = LOWER(?)",
                    new String[]{
                            "subreddit",
                            subreddit
                    }
            );
        } else {
            final ContentValues values = new ContentValues();
            values.put("subreddit", subreddit);
            values.put("filter_type", "subreddit");
            context.getContentResolver().insert(
                    ThreadFilterContract.getContentUri(),
                    values
            );
        }
    }

}
