/*
 * Fetches a user's trophies from the OAuth API path user/<name>/trophies under OAUTH_API_V1_URI,
 * and unwraps the JSON into a TrophyThing array. LoganSquare parses the body into wrapper objects,
 * and each wrapper's trophy is then copied into the array in the same order.
 */
package com.syrevo.android.reddit.user.trophies;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.things.objects.TrophyListWrapper;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.TrophyThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class TrophyListLoader extends HttpListingRequest<TrophyThing[]> {

    public TrophyListLoader(Context context, String name) {
        super(context, buildTrophiesUri(name), null);
    }

    private static Uri buildTrophiesUri(String username) {
        // appendPath encodes the username, so reserved characters stay inside one path segment.
        return RedditUris.OAUTH_API_V1_URI.buildUpon()
                .appendPath("user")
                .appendPath(username)
                .appendPath("trophies")
                .build();
    }

    @Override
    protected void setProgress(int statusCode) {
    }

    @Override
    protected TrophyThing[] parseResponse(InputStream is) throws IOException {
        return parseTrophies(is);
    }

    protected TrophyThing[] parseTrophies(InputStream entityBytes) throws IOException {
        TrophyListWrapper trophyWrappers = LoganSquare.parse(entityBytes, TrophyListWrapper.class);
        TrophyThingWrapper[] thingWrappers = trophyWrappers.getData().getTrophies();
        // Sized to the wrapper count; an empty trophy list yields an empty array.
        TrophyThing[] things = new TrophyThing[thingWrappers.length];
        for (int i = 0; i < thingWrappers.length; i++) {
            things[i] = thingWrappers[i].getTrophy();
        }
        return things;
    }

}
