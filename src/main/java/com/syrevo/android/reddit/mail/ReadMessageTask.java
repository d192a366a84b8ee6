package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Marks one message or comment reply read. The fullname names the message.
 */
public class ReadMessageTask extends ApiTask<Void> {

    private static final Uri READ_MESSAGE_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "read_message");
    private final String fullname;

    public ReadMessageTask(String fullname, Activity activity) {
        super(READ_MESSAGE_URI, activity);
        this.fullname = fullname;
    }

    @Override
    protected Void doInBackground(String... unused) {
        // The caller's arguments are ignored; the id pair is sent instead.
        return super.doInBackground("id", fullname);
    }
}
