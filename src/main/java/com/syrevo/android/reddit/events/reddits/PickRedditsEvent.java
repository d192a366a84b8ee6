package com.syrevo.android.reddit.events.reddits;

import android.net.Uri;

/**
 * A subreddit pick tagged with the picker that made it, so each subscriber handles only its
 * own picks. pickerType is the same tag as source; reddits is the same Uri as uri, and
 * subredditPath is its path.
 */
public class PickRedditsEvent {
    public final Enum<?> source;
    public final Enum<?> pickerType;
    public final Uri uri;
    public final Uri reddits;
    public final String subredditPath;

    public PickRedditsEvent(Enum<?> source, Uri uri) {
        this.source = source;
        this.pickerType = source;
        this.uri = uri;
        this.reddits = uri;
        this.subredditPath = uri.getPath();
    }
}
