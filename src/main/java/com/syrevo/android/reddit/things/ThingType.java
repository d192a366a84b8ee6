package com.syrevo.android.reddit.things;

/**
 * Kind of thing a view holder can show; holders answer accepts(ThingType) for their own kinds.
 */
public enum ThingType {
    THREAD,
    COMMENT,
    MESSAGE,
    HIDDEN_COMMENT_HEAD,
    LOAD_MORE_COMMENTS,
    PAGE
}
