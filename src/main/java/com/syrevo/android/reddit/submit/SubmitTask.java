/*
 * Submits a new post and turns the server reply into a ThreadThing. A Builder collects the fields,
 * and the constructor copies them into final fields for getParams, which builds the form
 * parameters. doInBackground runs the request through PostTask, whose handleResponse and
 * parseResponse hooks are overridden here. parseResponse unwraps the "json" envelope into a
 * SubmitResponse and records a BAD_CAPTCHA error in captchaRequired. Afterwards doInBackground
 * deletes the draft the post came from on success, or saves a new autosaved draft on failure and
 * exposes it through getDraft.
 */
package com.syrevo.android.reddit.submit;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.error.RedditApiException;

import com.syrevo.android.reddit.settings.AppSettings;

import com.syrevo.android.reddit.tasks.PostTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.RedditUris;

public class SubmitTask extends PostTask<ThreadThing> {

    private final String subreddit;
    private final String title;
    private final String kind;
    private final String url;
    private final String text;
    private final String flairId;
    private final String flairText;
    private final boolean sendReplies;

    private final SubmissionDraft originalDraft;
    /**
     * Set only when a failed submit saved a new autosave draft, and null in every other case.
     */
    private SubmissionDraft pendingDraft;

    private final AppSettings settings = AppSettings.getInstance();

    /**
     * Set by parseResponse when the API reports BAD_CAPTCHA, so the caller can check it after the
     * task fails.
     */
    private boolean captchaRequired;

    protected SubmitTask(SubmitTask.Builder builder) {
        // The target is the "submit" path appended to RedditUris.API_PATH_URI.
        super(Uri.withAppendedPath(RedditUris.API_PATH_URI, "submit"), builder.activity);

        this.subreddit = builder.subreddit;
        this.title = builder.title;
        this.kind = builder.kind;
        this.url = builder.url;
        this.text = builder.text;
        this.flairText = builder.flairText;
        this.flairId = builder.flairId;
        this.sendReplies = builder.sendReplies;
        this.originalDraft = builder.draft;
    }

    protected final SubmissionDraft getDraft() {
        return this.pendingDraft;
    }

    protected final boolean isCaptchaRequired() {
        return this.captchaRequired;
    }

    protected final boolean hasFlair() {
        // Flair is sent only with a non-empty flairId, so a flair text without an id is never
        // sent.
        return !TextUtils.isEmpty(flairId);
    }

    @Override
    protected Pair<String, String>[] getParams() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        // The subreddit is sent under both the "sr" and "r" keys.
        params.add(Pair.create("sr", subreddit));
        params.add(Pair.create("r", subreddit));
        params.add(Pair.create("title", title));
        params.add(Pair.create("kind", kind));
        // The URL is sent only for kind "link". For example, kind "self" with a URL set sends no
        // url parameter.
        if ("link".equals(kind)) {
            params.add(Pair.create("url", url));
        }
        // Null or empty text is omitted rather than sent as an empty value.
        if (!TextUtils.isEmpty(text)) {
            params.add(Pair.create("text", text));
        }
        if (hasFlair()) {
            params.add(Pair.create("flair_text", flairText));
            params.add(Pair.create("flair_id", flairId));
        }
        // The boolean is sent as the string "true" or "false".
        params.add(Pair.create("sendreplies", String.valueOf(sendReplies)));

        params.add(Pair.create("validate_on_submit", "True"));

        // Pair cannot be made into a generic array directly, so the raw Pair[0] gives an unchecked
        // array.
        return params.toArray(new Pair[0]);
    }

    @Override
    protected ThreadThing doInBackground(Void... args) {
        ThreadThing submittedThing = super.doInBackground(args);

        // Did submitting succeed?
        // If yes, remove the draft even if we were only editing i.e. was already saved as a draft.
        // If no, save the unsent post as a draft.
        if (submittedThing != null && originalDraft != null) {
            // The draft row is deleted only after a successful post.
            originalDraft.delete();
            return submittedThing;
        }

        // A successful post with no source draft skips this block and is returned unchanged.
        if (submittedThing == null) {
            // We only do auto-saving when submitting fails.
            SubmissionDraft draft = new SubmissionDraft();
            draft.setTitle(title);
            draft.setKind(kind);
            draft.setSubreddit(subreddit);
            if ("link".equals(kind)) {
                draft.setLinkUrl(url);
            } else {
                // A non-link draft stores a null URL, so a leftover URL cannot make it differ from
                // the original.
                draft.setLinkUrl(null);
            }
            draft.setSelftext(text);
            draft.setAuthor(AppSettings.getInstance().getUsername());
            draft.setAutosaved(true);

            // Save only if there is an actual change
            if (!draft.equals(originalDraft)) {
                // With no original draft the comparison is against null, which is false under the
                // equals contract, so a failed new post is always saved.
                draft.save(getContext());
                pendingDraft = draft;
            }
        }


        return submittedThing;
    }

    @Override
    protected ThreadThing handleResponse(Response response, ResponseBody body,
                            boolean saveCookies,
                            String redirectPathFromHeader)
            throws IOException, RedditApiException {
        // A 400 response body is passed to RedditPostResponseHelper.checkErrors before the base
        // handling runs.
        if (response.code() == 400) {
            RedditPostResponseHelper.checkErrors(body.byteStream());
        }
        return super.handleResponse(response, body, saveCookies, redirectPathFromHeader);
    }

    @Override
    protected ThreadThing parseResponse(InputStream in) throws Exception {
        SubmitResponse data;
        try {
            // The helper unwraps the JsonResponse envelope, and its result is cast to the data
            // type declared by the wrapper classes below.
            data = (SubmitResponse) RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
        } catch (RedditApiException e) {
            // The flags are recorded before the exception is rethrown, so the caller sees both the
            // failure and its cause.
            if (e.hasError("BAD_CAPTCHA")) {
                captchaRequired = true;
            }
            if (e.hasError("USER_REQUIRED")) {
                // USER_REQUIRED invalidates the current OAuth2 token in AccountManager, so the
                // next request has to obtain a fresh one.
                android.accounts.AccountManager.get(getContext()).invalidateAuthToken("com.reddit",
                        com.syrevo.android.reddit.login.oauth2.OAuth2Manager.getInstance().getAuthToken());
            }
            throw e;
        }

        // Only the path of the returned url is kept as the permalink, without scheme or host.
        final String permalink = Uri.parse(data.url).getPath();
        final ThreadThing submittedThread = new ThreadThing();
        submittedThread.setPermalink(permalink);
        submittedThread.setId(data.id);
        submittedThread.setName(data.name);
        // The title comes from the request, because the response carries only id, name and url.
        submittedThread.setTitle(title);

        return submittedThread;
    }

    @JsonObject
    /*package*/ static class JsonResponse implements JsonResponseWrapper<SubmitResponse> {
        @JsonField
        /*package*/ SubmitResponseWrapper wrapper;

        @Override
        public SubmitResponseWrapper getJson() {
            return wrapper;
        }
    }

    @JsonObject
    /*package*/ static class SubmitResponseWrapper implements PostResponseWrapper<SubmitResponse> {
        @JsonField
        /*package*/ SubmitResponse data;

        @JsonField
        /*package*/ List<RedditPostResponseError> errors;

        @Override
        public SubmitResponse getData() {
            return data;
        }

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }
    }

    @JsonObject
    /*package*/ static class SubmitResponse implements PostResponseData {
        @JsonField
        /*package*/ String id;
        @JsonField
        /*package*/ String name;
        @JsonField
        /*package*/ String url;
    }

    /**
     * The Builder does no checks. Fields left unset reach the task as null, and sendReplies
     * defaults to false.
     */
    public static class Builder {

        private Activity activity;
        private String subreddit;
        private String title;
        private String kind;
        private String url;
        private String text;
        private String flairId;
        private String flairText;
        private boolean sendReplies;
        private SubmissionDraft draft;

        /**
         * The activity is passed on to PostTask together with the submit endpoint.
         */
        public SubmitTask.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Setting a draft makes a successful post delete it, and it is the reference a failed post
         * is compared against before autosaving.
         */
        public SubmitTask.Builder setDraft(SubmissionDraft draft) {
            this.draft = draft;
            return this;
        }

        public SubmitTask.Builder setKind(String kind) {
            this.kind = kind;
            return this;
        }

        public SubmitTask.Builder setFlairId(String flairId) {
            this.flairId = flairId;
            return this;
        }

        public SubmitTask.Builder setFlairText(String flairText) {
            this.flairText = flairText;
            return this;
        }

        public SubmitTask.Builder setText(String text) {
            this.text = text;
            return this;
        }

        public SubmitTask.Builder setSendReplies(boolean sendReplies) {
            this.sendReplies = sendReplies;
            return this;
        }

        public SubmitTask.Builder setSubreddit(String subreddit) {
            this.subreddit = subreddit;
            return this;
        }

        public SubmitTask.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SubmitTask.Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
