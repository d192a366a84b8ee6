package com.syrevo.android.reddit.comments;

/**
 * Query parameter keys for comment URLs.
 */
public class CommentQueryParams {
    /**
     * Query parameter keys used for comment URLs: sort, context and limit.
     */
    public static final String[] QUERY_KEYS = new String[] {"sort", "context", "limit"};
}
