/*
 * Fetches r/<name>/about.json for the subreddit of a finished SubscribeTask, reusing that task's
 * context and keeping a reference to the task.
 */
package com.syrevo.android.reddit.reddits;

import com.syrevo.android.reddit.RedditUris;

class SubscribeAboutRequest extends SubredditFetchTask {
    final SubscribeTask subscribeTask;

    public SubscribeAboutRequest(SubscribeTask subscribeTask) {
        super(RedditUris.WWW_URI.buildUpon().appendPath("r").appendPath(subscribeTask.subreddit).appendPath("about").appendPath(".json").build(), subscribeTask.getContext());
        this.subscribeTask = subscribeTask;
    }
}
