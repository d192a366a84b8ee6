package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Marks every message in the inbox read.
 */
public class ReadAllMessagesTask extends ApiTask<Void> {

    private static final Uri READ_ALL_MESSAGES_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "read_all_messages");

    public ReadAllMessagesTask(Activity activity) {
        super(READ_ALL_MESSAGES_URI, activity);
    }

    @Override
    protected Void doInBackground(String... unused) {
        // The request carries no parameters of its own.
        return super.doInBackground();
    }
}
