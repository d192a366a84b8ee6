package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Mutes the author of a modmail message in its subreddit, as a moderator. The fullname names the message.
 */
public class MuteMessageAuthorTask extends ApiTask<Void> {

    private static final Uri MUTE_MESSAGE_AUTHOR_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "mute_message_author");
    private final String fullname;

    public MuteMessageAuthorTask(String fullname, Activity activity) {
        super(MUTE_MESSAGE_AUTHOR_URI, activity);
        this.fullname = fullname;
    }

    @Override
    protected Void doInBackground(String... unused) {
        // The caller's arguments are ignored; the id pair is sent instead.
        return super.doInBackground("id", fullname);
    }
}
