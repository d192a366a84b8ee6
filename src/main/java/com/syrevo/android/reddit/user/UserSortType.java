/*
 * Lists the sort orders for user listings and turns the chosen one into query parameters on a
 * listing URI. Each constant holds a label resource, an optional list of time ranges with a
 * matching array resource, the query parameter name for the range and a current range value.
 * applySort always adds sort=<lower-case constant name> and adds the time parameter only when both
 * its name and its value are set.
 */
package com.syrevo.android.reddit.user;

import android.net.Uri;
import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syrevo.android.reddit.R;

import java.util.Locale;

public enum UserSortType {
    HOT          (R.string.sort_by_hot, null, 0, null, null),
    NEW          (R.string.sort_by_new, null, 0, null, null),
    TOP          (R.string.sort_by_top, new String[] { "hour", "day", "week", "month", "year", "all" }, R.array.thread_sort_top_subtypes, "t", "day"),
    CONTROVERSIAL(R.string.sort_by_controversial, new String[] { "hour", "day", "week", "month", "year", "all" }, R.array.thread_sort_controversial_subtypes, "t", "day");

    private final int labelResId;
    @Nullable
    private final String[] timeOptions;
    @ArrayRes
    private final int timeOptionsResId;
    @Nullable
    private final String timeParamName;
    /**
     * Mutable enum state is shared by every holder of the same constant. So setTimeValue on TOP
     * changes the range that every later applySort on TOP uses.
     */
    @Nullable
    private String timeValue;

    UserSortType(@StringRes int labelResId,
                    @Nullable String[] timeOptions,
                    @ArrayRes int timeOptionsResId,
                    @Nullable String timeParamName,
                    @Nullable String timeValue) {
        this.labelResId = labelResId;
        this.timeOptions = timeOptions;
        this.timeOptionsResId = timeOptionsResId;
        this.timeParamName = timeParamName;
        this.timeValue = timeValue;
    }

    @StringRes
    public int getLabelResId() {
        return labelResId;
    }

    @Nullable
    public String[] getTimeOptions() {
        return timeOptions;
    }

    public void setTimeValue(@Nullable String _timeValue) {
        timeValue = _timeValue;
    }

    @Nullable
    public String getTimeValue() {
        return timeValue;
    }

    public int getTimeOptionsResId() {
        return timeOptionsResId;
    }

    @SuppressWarnings("deprecation")
    @NonNull
    public Uri applySort(@NonNull Uri uri) {
        // Example: TOP with its default value gives ?sort=top&t=day. HOT has no parameter name, so
        // it yields only ?sort=hot even after setTimeValue. Locale.ENGLISH keeps the lower-casing
        // independent of the device locale.
        if (timeParamName != null && timeValue != null) {
            return uri.buildUpon()
                    .appendQueryParameter("sort", name().toLowerCase(Locale.ENGLISH))
                    .appendQueryParameter(timeParamName, timeValue)
                    .build();
        } else {
            return uri.buildUpon()
                    .appendQueryParameter("sort", name().toLowerCase(Locale.ENGLISH))
                    .build();
        }
    }
}
