package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Marks one message or comment reply unread again. The fullname names the message.
 */
public class UnreadMessageTask extends ApiTask<Void> {

    private static final Uri UNREAD_MESSAGE_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "unread_message");
    private final String fullname;

    public UnreadMessageTask(String fullname, Activity activity) {
        super(UNREAD_MESSAGE_URI, activity);
        this.fullname = fullname;
    }

    @Override
    protected Void doInBackground(String... unused) {
        // The caller's arguments are ignored; the id pair is sent instead.
        return super.doInBackground("id", fullname);
    }
}
