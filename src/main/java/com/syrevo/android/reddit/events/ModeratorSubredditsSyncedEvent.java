package com.syrevo.android.reddit.events;

/**
 * Posted when the list of moderated subreddits in the subreddit database was brought up to date.
 */
public class ModeratorSubredditsSyncedEvent {
}
