package com.syrevo.android.reddit.history.visited;

import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiTask;

/**
 * Records on reddit that the signed-in user visited the links whose fullnames are passed to
 * execute (e.g. "t3_abc123").
 */
public class MarkVisitedTask extends ApiTask<Void> {

    private static final Uri STORE_VISITS_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "store_visits");

    public MarkVisitedTask() {
        super(STORE_VISITS_URI, RedditIsFunApplication.getAppContext());
    }

    @Override
    protected Void doInBackground(String... fullnames) {
        return super.doInBackground("links", TextUtils.join(",", fullnames));
    }
}
