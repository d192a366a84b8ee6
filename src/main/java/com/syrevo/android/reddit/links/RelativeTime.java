/*
 * Turns a Unix time in seconds into a relative phrase such as minutes or days ago, in a long form
 * with plural resources and a short form with plain format strings. Both compute the seconds
 * elapsed since now and pick the largest fitting unit with the same thresholds. Weeks are 604800
 * seconds, months are 30 days (2592000) and years are 365 days (31536000). Each count is truncated
 * by integer division.
 */
package com.syrevo.android.reddit.links;

import android.content.res.Resources;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

public class RelativeTime {
    public static String formatTimeAgo(long epochSeconds) {
        // Milliseconds are divided down to whole seconds so they compare with the epoch-second
        // argument.
        long secondsSince = (System.currentTimeMillis() / 1000L) - epochSeconds;
        
        // Strings come from the application context, so this works without an Activity.
        Resources res = RedditIsFunApplication.getAppContext().getResources();
        
        String relativeTime;
        // Zero or negative elapsed time, as with a timestamp in the future, is shown as very
        // recently rather than as a negative count.
        if (secondsSince <= 0)
            relativeTime = res.getString(R.string.very_recently);
        else if (secondsSince < 60)
            relativeTime = res.getQuantityString(R.plurals.n_seconds_ago, (int) secondsSince, secondsSince);
        else if (secondsSince < 3600) {
            long minutesSince = secondsSince / 60;
            relativeTime = res.getQuantityString(R.plurals.n_minutes_ago, (int) minutesSince, minutesSince);
        }
        else if (secondsSince < 86400) {
            long hoursSince = secondsSince / 3600;
            relativeTime = res.getQuantityString(R.plurals.n_hours_ago, (int) hoursSince, hoursSince);
        }
        else if (secondsSince < 604800) {
            long daysSince = secondsSince / 86400;
            relativeTime = res.getQuantityString(R.plurals.n_days_ago, (int) daysSince, daysSince);
        }
        else if (secondsSince < 2592000) {
            // Example: 2000000 seconds is 2000000/604800 = 3 weeks. Any age under 30 days stays in
            // weeks, so 29 days shows as 4 weeks.
            long weeksSince = secondsSince / 604800;
            relativeTime = res.getQuantityString(R.plurals.n_weeks_ago, (int) weeksSince, weeksSince);
        }
        else if (secondsSince < 31536000) {
            long monthsSince = secondsSince / 2592000;
            relativeTime = res.getQuantityString(R.plurals.n_months_ago, (int) monthsSince, monthsSince);
        }
        else {
            long yearsSince = secondsSince / 31536000;
            relativeTime = res.getQuantityString(R.plurals.n_years_ago, (int) yearsSince, yearsSince);
        }
        
        return relativeTime;
    }
    
    /**
     * Uses the same thresholds as formatTimeAgo, but uses single format strings with no plural
     * selection.
     */
    public static String formatTimeAgoShort(long epochSeconds) {
        long secondsSince = (System.currentTimeMillis() / 1000L) - epochSeconds;

        Resources res = RedditIsFunApplication.getAppContext().getResources();
        
        final String relativeTime;
        
        if (secondsSince <= 0) {
            relativeTime = res.getString(R.string.very_recently_short);
        } else if (secondsSince < 60) {
            relativeTime = res.getString(R.string.n_seconds_ago_short, secondsSince);
        } else if (secondsSince < 3600) {
            long minutesSince = secondsSince / 60;
            relativeTime = res.getString(R.string.n_minutes_ago_short, minutesSince);
        } else if (secondsSince < 86400) {
            long hoursSince = secondsSince / 3600;
            relativeTime = res.getString(R.string.n_hours_ago_short, hoursSince);
        } else if (secondsSince < 604800) {
            long daysSince = secondsSince / 86400;
            relativeTime = res.getString(R.string.n_days_ago_short, daysSince);
        } else if (secondsSince < 2592000) {
            long weeksSince = secondsSince / 604800;
            relativeTime = res.getString(R.string.n_weeks_ago_short, weeksSince);
        } else if (secondsSince < 31536000) {
            long monthsSince = secondsSince / 2592000;
            relativeTime = res.getString(R.string.n_months_ago_short, monthsSince);
        } else {
            long yearsSince = secondsSince / 31536000;
            relativeTime = res.getString(R.string.n_years_ago_short, yearsSince);
        }
        
        return relativeTime;
    }
}
