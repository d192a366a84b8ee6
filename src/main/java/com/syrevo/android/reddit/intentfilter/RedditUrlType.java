/*
 * Categories returned by RedditUrlMatcher.classify, which returns null when none applies.
 */
package com.syrevo.android.reddit.intentfilter;

public enum RedditUrlType {
    REDDIT,
    COMMENTS,
    USER,
    MESSAGE_COMPOSE,
    MESSAGE_INBOX,
    MODMAIL_CONVERSATION,
    MODMAIL_MESSAGE,
    MODMAIL_STATE,
    WIKI_PAGE,
    MULTIREDDIT,
    SUBMIT
}
