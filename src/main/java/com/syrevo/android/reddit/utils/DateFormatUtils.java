package com.syrevo.android.reddit.utils;

import android.content.res.Resources;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Date;

/**
 * Formats account ages and remaining durations for display, in whole years, months or days.
 */
public class DateFormatUtils {

    private static final long DAY_SECONDS = 24L * 60 * 60;
    private static final long MONTH_SECONDS = 30L * DAY_SECONDS;
    private static final long YEAR_SECONDS = 365L * DAY_SECONDS;

    /**
     * How long ago the date was, for example "3 years old".
     */
    public static String formatAge(Date created) {
        return formatAgeFromSeconds(created.getTime() / 1000L);
    }

    /**
     * The age of something created at the given epoch seconds.
     */
    public static String formatAgeFromSeconds(long createdEpochSeconds) {
        long seconds = Math.max(0L, System.currentTimeMillis() / 1000L - createdEpochSeconds);
        Resources res = RedditIsFunApplication.getAppContext().getResources();
        if (seconds >= YEAR_SECONDS) {
            int years = (int) (seconds / YEAR_SECONDS);
            return res.getQuantityString(R.plurals.age_years, years, years);
        } else if (seconds >= MONTH_SECONDS) {
            int months = (int) (seconds / MONTH_SECONDS);
            return res.getQuantityString(R.plurals.age_months, months, months);
        } else {
            int days = (int) (seconds / DAY_SECONDS);
            return res.getQuantityString(R.plurals.age_days, days, days);
        }
    }

    /**
     * How long until the date, for example "2 days"; a past date gives "0 days".
     */
    public static String formatDuration(Date end) {
        long seconds = Math.max(0L, end.getTime() / 1000L - System.currentTimeMillis() / 1000L);
        Resources res = RedditIsFunApplication.getAppContext().getResources();
        if (seconds >= YEAR_SECONDS) {
            int years = (int) (seconds / YEAR_SECONDS);
            return res.getQuantityString(R.plurals.duration_years, years, years);
        } else if (seconds >= MONTH_SECONDS) {
            int months = (int) (seconds / MONTH_SECONDS);
            return res.getQuantityString(R.plurals.duration_months, months, months);
        } else if (seconds >= DAY_SECONDS) {
            int days = (int) (seconds / DAY_SECONDS);
            return res.getQuantityString(R.plurals.duration_days, days, days);
        } else {
            int hours = (int) (seconds / 3600L);
            return res.getQuantityString(R.plurals.duration_hours, hours, hours);
        }
    }
}
