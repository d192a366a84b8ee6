/*
 * Parses an API response into a subreddit thing and mirrors it into the reddits table. It updates
 * an existing row whose name matches ignoring case, or inserts a new one. parseResponse delegates
 * here, so the parsed thing becomes the request's result, or null on any failure.
 */
package com.syrevo.android.reddit.reddits;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.http.ApiRequest;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonParser;

import java.io.InputStream;

public class SubredditFetchTask extends ApiRequest {
    private static final String TAG = SubredditFetchTask.class.getSimpleName();

    public SubredditFetchTask(Uri uri, Context context) {
        super(uri, context);
    }

    protected RedditThing parseSubreddit(InputStream in) {
        RedditThing redditThing;
        Cursor cursor = null;
        try {
            final JsonParser jp = LoganSquare.JSON_FACTORY.createParser(in);
            redditThing = ((RedditThingWrapper) LoganSquare.typeConverterFor(ThingWrapper.class).parse(jp)).getRedditThing();

            ContentResolver resolver = context.getContentResolver();
            // Matching ignores case, so "Pics" updates a stored "pics" row and rewrites its name;
            // with several matches the lowest _id is updated.
            cursor = resolver.query(RedditsContract.getContentUri(),
                    new String[] { "_id", "name", "access_count" },
                    "LOWER(name) = LOWER(?)",
                    new String[] { redditThing.getDisplayName() },
                    "_id ASC");

            ContentValues toInsert = new ContentValues();
            toInsert.put("nsfw", redditThing.isOver18() ? 1 : 0);
            toInsert.put("subscribers", redditThing.getSubscribers());
            toInsert.put("thing_id", redditThing.getId());
            toInsert.put("name", redditThing.getDisplayName());

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                Uri itemUri = RedditsContract.getItemUri(id);
                resolver.update(itemUri, toInsert, null, null);
            } else {
                // access_count is set only on insert, so updates keep the stored count.
                toInsert.put("access_count", 0);
                resolver.insert(RedditsContract.getContentUri(), toInsert);
            }
        } catch (final Exception e) {
            // Any failure, from parsing to the provider calls, is logged and yields null; the
            // finally block closes the cursor either way.
            Log.i(TAG, "Error reading a Reddit from JSON. Invalid subreddit?", e);
            redditThing = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return redditThing;
    }


    @Override
    protected Object parseResponse(InputStream in) {
        return parseSubreddit(in);
    }
}
