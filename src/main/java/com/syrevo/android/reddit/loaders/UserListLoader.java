/*
 * Fetches a user-list listing over HTTP through the base request class. The response body is
 * parsed with LoganSquare into the wrapper type, whose data is the UserList result.
 */
package com.syrevo.android.reddit.loaders;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.things.objects.UserListWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a "UserList" listing (blocked users, moderators, ...): the users under data.children.
 */
public class UserListLoader extends HttpListingRequest<UserList> {

    public UserListLoader(Context context, Uri uri) {
        super(context, uri, null);
    }

    @Override
    protected UserList parseResponse(InputStream in) throws IOException {
        return LoganSquare.parse(in, UserListWrapper.class).getData();
    }

    /**
     * Progress updates are deliberately ignored, so nothing is reported while the list loads.
     */
    @Override
    protected void setProgress(int progress) {
    }
}
