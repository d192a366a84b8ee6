package com.syrevo.android.reddit.reddits.rules;

/**
 * Which list a report's reason comes from: the subreddit's rules, the site-wide rules, or the
 * reporter's own words. Reddit takes each under its own form field.
 */
public enum ReportReason {
    SUBREDDIT_REASON,
    SITE_REASON,
    OTHER_REASON
}
