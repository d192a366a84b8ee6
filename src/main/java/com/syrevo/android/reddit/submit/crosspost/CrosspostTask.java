/*
 * Submits a crosspost of an existing thread to the API's submit endpoint. Builder collects the
 * target and options, and the constructor copies them into final fields. getParams turns those
 * fields into the form pairs. handleResponse checks error bodies on HTTP 400, and parseResponse
 * decodes the JSON envelope through the nested JsonResponse, CrosspostResponseWrapper and
 * CrosspostResponse types. The result is a minimal ThreadThing for the new post, and a
 * USER_REQUIRED error clears the stored username before being rethrown.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.RedditUris;

import com.syrevo.android.reddit.error.RedditApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.settings.AppSettings;

import com.syrevo.android.reddit.tasks.PostTask;

public class CrosspostTask extends PostTask<ThreadThing> {
    /**
     * Resolves to the "submit" path under RedditUris.API_PATH_URI.
     */
    private static final Uri SUBMIT_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "submit");

    private final AppSettings session = AppSettings.getInstance();

    private final String subreddit;
    private final String title;
    private final boolean sendReplies;
    private final String crosspostFullname;
    private final String flairText;
    private final String flairId;

    /**
     * Values are copied once, so changing the Builder afterwards does not affect this task.
     */
    protected CrosspostTask(Builder builder) {
        super(SUBMIT_URI, builder.activity);

        subreddit = builder.subreddit;
        title = builder.title;
        sendReplies = builder.sendReplies;
        crosspostFullname = builder.crosspostFullname;
        flairText = builder.flairText;
        flairId = builder.flairId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("sr", subreddit));
        params.add(Pair.create("title", title));
        // String.valueOf sends the literal text "true" or "false".
        params.add(Pair.create("sendreplies", String.valueOf(sendReplies)));
        params.add(Pair.create("kind", "crosspost"));
        params.add(Pair.create("crosspost_fullname", crosspostFullname));
        // Flair is sent only when a flair id is set. For example, flairId null with flairText
        // "News" sends no flair fields, and a non-empty flairId sends both fields even if
        // flairText is null.
        if(hasFlair()) {
            params.add(Pair.create("flair_text", flairText));
            params.add(Pair.create("flair_id", flairId));
        }

        return params.toArray(new Pair[0]);
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty.
     */
    protected final boolean hasFlair() {
        return !TextUtils.isEmpty(flairId);
    }

    @Override
    protected ThreadThing handleResponse(Response response, ResponseBody entity, boolean isRetry, String redditUrl)
            throws IOException, RedditApiException {
        // Only 400 responses have their body passed to checkErrors first; every other status goes
        // straight to the base handler.
        if (response.code() == 400) {
            RedditPostResponseHelper.checkErrors(entity.byteStream());
        }
        return super.handleResponse(response, entity, isRetry, redditUrl);
    }

    @Override
    protected ThreadThing parseResponse(InputStream in) throws Exception {
        CrosspostResponse responseData;
        try {
            // The helper unwraps JsonResponse down to the wrapper's data, which this request
            // always types as CrosspostResponse.
            responseData = (CrosspostResponse) RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
        } catch (RedditApiException euae) {
            // Clears the stored username and saves the credentials, then rethrows so the caller
            // still receives the error.
            if (euae.hasError("USER_REQUIRED")) {
                session.setUsername(null);
                session.saveCredentialsUsernameAndModhash();
            }
            throw euae;
        }

        // Keeps only the path of the returned url, dropping scheme and host, so the permalink is
        // relative.
        String url = Uri.parse(responseData.url).getPath();
        String id = responseData.id;
        String name = responseData.name;

        // The reply carries no title, so the title sent in the request is set on the ThreadThing
        // alongside permalink, id and name.
        ThreadThing crosspost = new ThreadThing();
        crosspost.setPermalink(url);
        crosspost.setId(id);
        crosspost.setName(name);

        // Set the title
        crosspost.setTitle(title);

        return crosspost;
    }

    /** The JSON response from a crosspost.
     *
     * JSON is of form:
     * {
     *   "json": {
     *     "errors": [...],
     *     "data": {
     *       "url": ...,
     *       "id": ...,
     *       "name": ...
     *     }
     *   }
     * }
     */
    @JsonObject
    static class JsonResponse implements JsonResponseWrapper<CrosspostResponse> {
        /**
         * Holds the wrapper under the top-level "json" key.
         */
        @JsonField
        CrosspostResponseWrapper json;

        @Override
        public CrosspostResponseWrapper getJson() {
            return json;
        }
    }

    @JsonObject
    static class CrosspostResponseWrapper implements PostResponseWrapper<CrosspostResponse> {
        /**
         * Errors listed by the API; null when the field is missing or is not an array.
         */
        @JsonField
        List<RedditPostResponseError> errors;
        @JsonField
        CrosspostResponse data;

        @Override
        public CrosspostResponse getData() {
            return data;
        }

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }
    }

    /**
     * Identifies the new post: its url, short id and full name.
     */
    @JsonObject
    static class CrosspostResponse implements PostResponseData {
        @JsonField
        String url;

        @JsonField
        String id;

        @JsonField
        String name;
    }

    /**
     * Each setter returns the same Builder so calls can be chained; a field never set stays null,
     * or false for sendReplies.
     */
    public static final class Builder {
        private Activity activity;
        private String subreddit;
        private String title;
        private boolean sendReplies;
        private String crosspostFullname;
        private String flairText;
        private String flairId;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFlairId(String flairId) {
            this.flairId = flairId;
            return this;
        }

        public Builder setFlairText(String flairText) {
            this.flairText = flairText;
            return this;
        }

        public Builder setCrosspostFullname(String crosspostFullname) {
            this.crosspostFullname = crosspostFullname;
            return this;
        }

        public Builder setSendReplies(boolean sendReplies) {
            this.sendReplies = sendReplies;
            return this;
        }

        public Builder setSubreddit(String subreddit) {
            this.subreddit = subreddit;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
