/*
 * Fetches one user's profile. The constructor builds an API URI of the form
 * user/<username>/about.json under RedditUris.API_URI and passes it to HttpListingRequest. The
 * response stream comes back through parseResponse into parseUser, which reads the wrapper JSON
 * with LoganSquare and returns the UserThing inside it.
 */
package com.syrevo.android.reddit.user;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class UserInfoLoader extends HttpListingRequest {
    @Override
    protected Object parseResponse(InputStream in) throws IOException {
        return parseUser(in);
    }

    public UserInfoLoader(Context context, String username) {
        super(context, buildUserUri(username), null);
    }

    private static Uri buildUserUri(String username) {
        return RedditUris.API_URI.buildUpon().appendPath("user").appendPath(username).appendPath("about.json").build();
    }

    protected UserThing parseUser(InputStream in) throws IOException {
        UserThingWrapper thingWrapper = LoganSquare.parse(in, UserThingWrapper.class);
        return thingWrapper.getUser();
    }

    /**
     * Progress reports from the base request are discarded, and nothing here displays them.
     */
    @Override
    protected void setProgress(int progress) {}
}
