/*
 * Fetches the signed-in account's user record and hands it to a subclass as a UserThing. The
 * one-argument constructor picks the endpoint from OAuth2Manager's account state, and
 * parseResponse picks the JSON shape by comparing the request's uri with ME_OAUTH_URL. After a
 * successful parse it updates AdultSubredditUtils and ModeratorUtils from the user's gold and mod
 * flags, then returns whatever onUserParsed builds. Any failure along the way yields null instead
 * of an exception.
 */
package com.syrevo.android.reddit.user;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.links.AdultSubredditUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.things.objects.UserThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonParser;

import java.io.InputStream;

/**
 * Requests the current user (via ME_OAUTH_URL when an account is present, else ME_URL, unless
 * another Uri is given), and either returns a parsed User JSON response, or null if there was an error.
 */
public abstract class CurrentUserRequest<Result> extends ApiRequest<Result> {
    private static final String TAG = CurrentUserRequest.class.getSimpleName();

    protected static final Uri ME_URL = RedditUris.WWW_URI.buildUpon()
            .path("/api/me/.json")
            .build();
    protected static final Uri ME_OAUTH_URL = RedditUris.OAUTH_URI.buildUpon()
            .path("/api/v1/me")
            .build();

    public CurrentUserRequest(final Context context) {
        // The endpoint is chosen once, at construction, so an account added or removed later does
        // not change this request's Uri.
        super(selectMeUri(), context);
    }

    /**
     * A Uri passed here that is not exactly ME_OAUTH_URL is parsed in parseResponse as the wrapped
     * form.
     */
    protected CurrentUserRequest(Uri meUri, final Context context) {
        super(meUri, context);
    }

    public static Uri selectMeUri() {
        if (OAuth2Manager.getInstance().isAccountPresent()) {
            return ME_OAUTH_URL;
        } else {
            return ME_URL;
        }
    }

    @Override
    protected Result parseResponse(final InputStream in) {
        try {
            UserThing user;
            // Only an exact Uri.equals match with ME_OAUTH_URL takes the unwrapped branch; every
            // other Uri is read through a ThingWrapper.
            if (ME_OAUTH_URL.equals(uri)) {
                // the OAuth API returns UserThing directly (no ThingWrapper)
                user = LoganSquare.parse(in, UserThing.class);
            } else {
                // the www API returns UserThing wrapped inside ThingWrapper
                JsonParser parser = LoganSquare.JSON_FACTORY.createParser(in);
                // The ThingWrapper converter decides the concrete wrapper type, and the cast below
                // assumes it is a UserThingWrapper; any other kind throws ClassCastException,
                // which the catch turns into a null result.
                TypeConverter<ThingWrapper> thingConverter =
                        LoganSquare.typeConverterFor(ThingWrapper.class);
                UserThingWrapper wrapper = (UserThingWrapper) thingConverter.parse(parser);
                user = wrapper.getUser();
            }
            // Both global flags are set before onUserParsed runs, so the subclass sees them
            // updated, and they stay set even if onUserParsed then throws and null is returned.
            AdultSubredditUtils.setCurrentSubredditAdult(user.isGold());
            ModeratorUtils.setModeratorOverride(user.isMod());
            return onUserParsed(user);
        } catch (Exception e) {
            Log.i(TAG, "Error reading a User from JSON. Not logged in?", e);
            return null;
        }
    }

    /**
     * Runs only after a user was parsed and the flags were applied; its return value becomes the
     * request result, and an exception thrown here also gives null.
     */
    protected abstract Result onUserParsed(final UserThing user);

}
