/*
 * Adds or updates a user relation of the type a subclass picks, by posting a form to a friend
 * endpoint. A subclass supplies the username and relation type and may override the optional
 * getters. sendRequest gathers these into alternating name and value strings and runs the request
 * through ApiTask's doInBackground. parseResponse is routed to parseResult, which lets ApiTask
 * parse and then reports true, so a request whose response parses without an exception yields
 * Boolean.TRUE.
 */
package com.syrevo.android.reddit.actions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.ApiTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class BaseFriendTask extends ApiTask {

    public BaseFriendTask(String subreddit, Context context) {
        super(buildUri(subreddit), context);
    }

    /**
     * With subreddit "pics" this gives the WWW_URI base plus /r/pics/api/friend; a null or empty
     * subreddit falls back to the friend path under API_PATH_URI.
     */
    private static Uri buildUri(String subreddit) {
        Uri uri;
        if (!TextUtils.isEmpty(subreddit)) {
            uri = RedditUris.WWW_URI.buildUpon()
                    .appendPath("r").appendPath(subreddit)
                    .appendPath("api").appendPath("friend").build();
        } else {
            uri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "friend");
        }
        return uri;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task must be started with a String array, but sendRequest builds its own form and
        // does not use these strings.
        String[] strParams = (String[]) params;
        return sendRequest(strParams);
    }

    @Override
    protected Object parseResponse(InputStream in)
            throws ApiException, IOException {
        return parseResult(in);
    }

    protected abstract RelationType getRelationType();

    protected abstract String getUsername();

    protected String getContainer() {
        return null;
    }

    protected String getBanMessage() {
        return null;
    }

    protected int getDuration() {
        return -1;
    }

    protected String getNote() {
        return null;
    }

    protected String getPermissions() {
        return null;
    }

    /**
     * Optional fields are added only when present, because TextUtils.isEmpty drops both null and
     * "" values.
     */
    protected Boolean sendRequest(String... params) {
        ArrayList<String> formParams = new ArrayList<>(16);
        formParams.add("api_type"); formParams.add("json");
        formParams.add("name"); formParams.add(getUsername());
        formParams.add("type"); formParams.add(getRelationType().getLabel());
        String banMessage = getBanMessage();
        if (!TextUtils.isEmpty(banMessage)) {
            formParams.add("ban_message"); formParams.add(banMessage);
        }
        String container = getContainer();
        if (!TextUtils.isEmpty(container)) {
            formParams.add("container"); formParams.add(container);
        }
        int duration = getDuration();
        // Duration is sent only from 1 to 999, so the default -1 and 0 leave it out, while 7 is
        // sent as "7".
        if (duration >= 1 && duration <= 999) {
            formParams.add("duration"); formParams.add(String.valueOf(duration));
        }
        String note = getNote();
        if (!TextUtils.isEmpty(note)) {
            formParams.add("note"); formParams.add(note);
        }
        String permissions = getPermissions();
        if (!TextUtils.isEmpty(permissions)) {
            formParams.add("permissions"); formParams.add(permissions);
        }

        return (Boolean) super.doInBackground(formParams.toArray(new String[formParams.size()]));
    }

    protected Boolean parseResult(InputStream in)
            throws ApiException, IOException {
        // If the parse throws, the exception propagates and true is not returned.
        super.parseResponse(in);
        return true;
    }
}
