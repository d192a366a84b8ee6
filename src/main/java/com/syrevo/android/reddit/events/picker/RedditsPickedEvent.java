package com.syrevo.android.reddit.events.picker;

import android.net.Uri;

import com.syrevo.android.reddit.links.RedditUrls;

/**
 * Posted when a subreddit (or the front page) is picked; uri is its API Uri.
 * location and reddits hold the same Uri; subreddit is its subreddit name, or null for the
 * front page.
 */
public class RedditsPickedEvent {
    public final Uri uri;
    public final Uri location;
    public final Uri reddits;
    public final String subreddit;

    public RedditsPickedEvent(Uri uri) {
        this.uri = uri;
        this.location = uri;
        this.reddits = uri;
        this.subreddit = RedditUrls.getSubredditName(uri);
    }
}
