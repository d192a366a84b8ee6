/*
 * Removes a user relation of the type a subclass chooses by posting to an unfriend endpoint; the
 * form carries only the name, type and an optional container. The subclass supplies the username
 * and relation type. doInBackground hands off to sendRequest, which builds alternating name and
 * value strings for ApiTask. parseResult reports true once ApiTask parses the response without an
 * exception.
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

public abstract class BaseUnfriendTask extends ApiTask {

    public BaseUnfriendTask(String subreddit, Context context) {
        super(buildUri(subreddit), context);
    }

    /**
     * A non-empty subreddit such as "pics" gives /r/pics/api/unfriend on the WWW_URI base; null or
     * empty uses unfriend under API_PATH_URI.
     */
    private static Uri buildUri(String subreddit) {
        Uri uri;
        if (!TextUtils.isEmpty(subreddit)) {
            uri = RedditUris.WWW_URI.buildUpon()
                    .appendPath("r").appendPath(subreddit)
                    .appendPath("api").appendPath("unfriend").build();
        } else {
            uri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "unfriend");
        }
        return uri;
    }

    @Override
    protected Object doInBackground(Object[] params) {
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

    protected Boolean sendRequest(String... params) {
        ArrayList<String> formParams = new ArrayList<>(8);
        formParams.add("api_type"); formParams.add("json");
        formParams.add("name"); formParams.add(getUsername());
        formParams.add("type"); formParams.add(getRelationType().getLabel());
        String container = getContainer();
        // A null or empty container is left out of the form.
        if (!TextUtils.isEmpty(container)) {
            formParams.add("container"); formParams.add(container);
        }

        return (Boolean) super.doInBackground(formParams.toArray(new String[formParams.size()]));
    }

    protected Boolean parseResult(InputStream in)
            throws ApiException, IOException {
        super.parseResponse(in);
        return true;
    }
}
