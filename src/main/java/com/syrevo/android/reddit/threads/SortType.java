/*
 * Lists the sorts a thread listing can use and builds the API URI for each. TOP and CONTROVERSIAL
 * are the only sorts with a time parameter "t", the six periods and a default of "week". MODQUEUE
 * and SAVED are the only sorts reported as personal lists. buildListingUri reuses the current URI
 * when its last path segment is already this sort's lowercase name; otherwise it builds a new
 * path. In either case it then appends the time parameter when this sort has one and a time was
 * given.
 */
package com.syrevo.android.reddit.threads;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Locale;

public enum SortType {
    HOT, NEW, MODQUEUE, SAVED, TOP, CONTROVERSIAL, RISING, GILDED;

    private static final String[] TIME_PERIODS = new String[]{
            "hour",
            "day",
            "week",
            "month",
            "year",
            "all"
    };

    private String getTimeParamName() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return "t";
            default:
                return null;
        }
    }

    public String[] getTimePeriods() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return TIME_PERIODS;
            default:
                return null;
        }
    }

    public String getDefaultTimePeriod() {
        switch (this) {
            case TOP:
            case CONTROVERSIAL:
                return "week";
            default:
                return null;
        }
    }

    public int getSubtypesArrayRes() {
        switch (this) {
            case TOP:
                return R.array.thread_sort_top_subtypes;
            case CONTROVERSIAL:
                return R.array.thread_sort_controversial_subtypes;
            default:
                return 0;
        }
    }

    public boolean isPersonalList() {
        switch (this) {
            case MODQUEUE:
            case SAVED:
                return true;
            default:
                return false;
        }
    }

    public Uri buildListingUri(Uri currentUri, String time) {
        Uri.Builder uriBuilder;

        if (isCurrentSortPath(currentUri)) {
            // When a time will be added, the existing "t" is removed first so the URI does not
            // carry two; for example, .../top?t=day with time "week" becomes .../top?t=week.
            uriBuilder = getTimeParamName() != null && time != null
                    ? withoutQueryParameter(currentUri, getTimeParamName())
                    : currentUri.buildUpon();
        } else if (this == HOT) {
            uriBuilder = RedditUrls.toApiUri(currentUri).buildUpon();
        } else if (this == SAVED) {
            uriBuilder = RedditUris.API_URI.buildUpon().appendPath("user").appendPath(AppSettings.getInstance().getUsername()).appendPath("saved");
        } else if (this == MODQUEUE) {
            uriBuilder = RedditUrls.toApiUri(currentUri).buildUpon().appendPath("about").appendPath("modqueue");
        } else {
            // NEW, TOP, CONTROVERSIAL, RISING and GILDED append their lowercase name to the
            // normalized web URI and switch the host to api.reddit.com.
            uriBuilder = RedditUrls.normalizeWebUri(currentUri).buildUpon()
                    .appendPath(getPathName())
                    .authority("api.reddit.com");
        }

        String timeParamName = getTimeParamName();
        if (timeParamName != null && time != null) {
            return uriBuilder.appendQueryParameter(timeParamName, time).build();
        }
        return uriBuilder.build();
    }

    /**
     * Rebuilds the query from every value of every key except name, so repeated keys keep all
     * their values.
     */
    private static Uri.Builder withoutQueryParameter(Uri uri, String name) {
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(name)) {
                for (String value : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
        }
        return builder;
    }

    /**
     * The URI is normalized before its last segment is compared, so ".../top" and its web form
     * both match TOP.
     */
    private boolean isCurrentSortPath(Uri currentUri) {
        return getPathName().equals(
                RedditUrls.normalizeWebUri(currentUri).getLastPathSegment());
    }

    private String getPathName() {
        return name().toLowerCase(Locale.ENGLISH);
    }

    /**
     * SAVED, MODQUEUE and GILDED map to HOT; every other sort maps to itself.
     */
    public SortType toBaseSort() {
        if (this == SAVED || this == MODQUEUE || this == GILDED)
            return HOT;
        else
            return this;
    }
}
