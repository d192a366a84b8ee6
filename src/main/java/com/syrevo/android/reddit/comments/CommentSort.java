/*
 * Lists the comment sort orders, each pairing the value sent in the sort query parameter with a
 * title and a subtitle string resource. buildSortUri rewrites a comment URL so that it carries
 * exactly one sort parameter, set to the chosen order.
 */
package com.syrevo.android.reddit.comments;

import android.net.Uri;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RedditUrls;

import java.util.List;

/**
 * The methods of sorting comments.
 */
public enum CommentSort {
    BEST("confidence", R.string.sort_by_best, R.string.comment_subtitle_sorted_by_best),
    @Deprecated HOT("hot", R.string.sort_by_hot, 0),
    TOP("top", R.string.sort_by_top, R.string.comment_subtitle_sorted_by_top),
    NEW("new", R.string.sort_by_new, R.string.comment_subtitle_sorted_by_new),
    CONTROVERSIAL("controversial", R.string.sort_by_controversial, R.string.comment_subtitle_sorted_by_controversial),
    OLD("old", R.string.sort_by_old, R.string.comment_subtitle_sorted_by_old),
    ;

    private final String param;
    private final int titleRes;
    private final int subtitleRes;

    CommentSort(String param, int titleRes, int subtitleRes) {
        this.param = param;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    /**
     * Keeps every other query parameter in its original order, drops all sort entries and appends
     * this order's value last; for example, limit=5&sort=top rebuilt with NEW gives
     * limit=5&sort=new.
     */
    public Uri buildSortUri(Uri uri) {
        List<Pair<String, String>> qparams = RedditUrls.getQueryParams(uri);
        Uri baseUri = RedditUrls.getBaseUri(uri);

        Uri.Builder newUriBuilder = baseUri.buildUpon();
        for (Pair<String, String> qparam : qparams)  {
            if (!"sort".equals(qparam.first)) {
                newUriBuilder.appendQueryParameter(qparam.first, qparam.second);
            }
        }

        newUriBuilder.appendQueryParameter("sort", param);
        return newUriBuilder.build();
    }

    public String getParam() {
        return param;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public boolean isHot() {
        return this == HOT;
    }

}
