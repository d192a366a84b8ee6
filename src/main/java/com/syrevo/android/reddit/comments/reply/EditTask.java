/*
 * Sends an edit of a post or comment body to Reddit's editusertext endpoint through PostTask and
 * turns the reply into a Thing. It overrides PostTask's hooks: onPreExecute shows progress in the
 * reply dialog and getParams supplies the form fields. handleResponse screens 400 replies for API
 * errors, and parseResponse maps the returned JSON through the nested @JsonObject types. onSaved
 * and onFinished update the dialog and notify listeners. doInBackground adds draft bookkeeping,
 * deleting the stored draft after a successful edit and saving the text as a new autosaved draft
 * after a failed one.
 */
package com.syrevo.android.reddit.comments.reply;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.tasks.PostTask;

import com.syrevo.android.reddit.settings.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.syrevo.android.reddit.util.ContextUtils;
import com.syrevo.android.reddit.links.RedditIdUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.syrevo.android.reddit.RedditUris;

import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.error.RedditApiException;

import com.syrevo.android.reddit.events.things.ThingEditedEvent;

import org.greenrobot.eventbus.EventBus;

public class EditTask extends PostTask<Thing> {
    /**
     * Resolves to the editusertext path under the API base in RedditUris.API_PATH_URI, shared by
     * every instance.
     */
    private static final Uri EDIT_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "editusertext");

    private final String text;
    private final String thingId;
    private final String subreddit;
    /**
     * Identifies the stored draft being edited; a negative value means there is none, so nothing
     * is deleted on success.
     */
    private final long draftId;
    private final String username;

    public EditTask(String text, String thingId, String subreddit, long draftId, Activity activity) {
        super(EDIT_URI, activity);
        this.text = text;
        this.thingId = thingId;
        this.subreddit = subreddit;
        this.draftId = draftId;
        // The username is read once here, so an autosaved draft records the account that started
        // the edit even if settings change before the request ends.
        this.username = AppSettings.getInstance().getUsername();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so ("", "abc") gives "abc" and (null, null)
     * gives null. The first argument wins whenever it has any text.
     */
    private static String firstNonEmpty(final String s, final String s2) {
        return TextUtils.isEmpty(s) ? s2 : s;
    }

    /**
     * Returns null when there is no activity or no reply dialog tagged "reply" is attached.
     */
    private BaseReplyDialogFragment getReplyFragment() {
        final FragmentActivity activity = ContextUtils.toActivity(getContext());
        if (activity != null) {
            final Fragment reply = activity.getSupportFragmentManager().findFragmentByTag("reply");
            return reply instanceof BaseReplyDialogFragment ? (BaseReplyDialogFragment) reply : null;
        }
        return null;
    }

    private static void showErrorDialog(Activity activity, StringBuilder r) {
        // Checked again because this runs later as a posted UI-thread task, and the activity may
        // be destroyed between posting and running. A dialog window cannot be attached to a
        // destroyed activity.
        if (activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
        .setMessage(r)
        .setPositiveButton(R.string.ok, null)
        .show();
    }

    @Override
    protected void onError(ApiException exception) {
        // Only RedditApiException carries the list of API error messages shown in the dialog;
        // every other failure goes to the base handling.
        if (!(exception instanceof RedditApiException)) {
            super.onError(exception);
            return;
        }
        // The context is cast to Activity; when it is missing or destroyed, the base handling runs
        // instead of the dialog.
        Activity activity = (Activity) getContext();
        if (activity == null || activity.isDestroyed()) {
            super.onError(exception);
            return;
        }
        List<RedditPostResponseError> errors = ((RedditApiException) exception).getErrors();
        // Messages are joined with newlines, so two errors "A" and "B" become "A\nB". If the list
        // holds no errors, no dialog is shown and the base handler is not called either.
        StringBuilder r = new StringBuilder();
        for (RedditPostResponseError error : errors) {
            if (r.length() > 0) {
                r.append('\n');
            }
            r.append(error.getMessage());
        }
        if (r.length() > 0) {
            // runOnUiThread runs the dialog code at once when already on the UI thread and posts
            // it otherwise.
            activity.runOnUiThread(() -> showErrorDialog(activity, r));
        }
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[] {
                Pair.create("thing_id", thingId),
                Pair.create("text", text),
                Pair.create("r", subreddit),
                Pair.create("validate_on_submit", "True"),
        };
    }

    @Override
    protected Thing doInBackground(Void... dummy) {
        Thing thing = super.doInBackground(dummy);
        // A non-null result means the edit was accepted, so the draft being edited is removed when
        // one exists (draftId >= 0).
        if (thing != null && draftId >= 0) {
            CommentDraft.delete(draftId);
        } else if (thing == null) {
            CommentDraft draft = new CommentDraft();
            draft.setAuthor(username);
            draft.setBody(text);
            draft.setEditName(thingId);
            draft.setSubreddit(subreddit);
            draft.setAutosaved(true);
            draft.save();
        }
        return thing;
    }

    @Override
    protected void onFinished(Thing thing) {
        // After the base class finishes, the dialog's progress indicator is hidden; the null check
        // covers a dialog that has already been dismissed.
        super.onFinished(thing);
        BaseReplyDialogFragment replyFragment = getReplyFragment();
        if (replyFragment != null) {
            replyFragment.showSendProgress(false);
        }
    }

    @Override
    protected Thing handleResponse(Response response, ResponseBody body,
            boolean isDoubleRedditBody, String changedUrl) throws IOException, RedditApiException {

        // On HTTP 400 the error body goes to RedditPostResponseHelper.checkErrors first, and any
        // exception it throws leaves this method before the base handling runs.
        if (response.code() == 400) {
            RedditPostResponseHelper.checkErrors(body.byteStream());
        }

        return super.handleResponse(response, body, isDoubleRedditBody, changedUrl);
    }

    @Override
    protected Thing parseResponse(InputStream responseBody) throws Exception {

        // The helper is given the outermost type, JsonResponse.class, and returns the EditResponse
        // payload.
        EditResponse response = RedditPostResponseHelper.parseResponse(responseBody, JsonResponse.class);
        // Only the first entry of things is read; it carries the edited item's kind and data.
        EditThingWrapper edit = response.things[0];
        String kind = edit.kind;
        EditThing editThing = edit.thing;
        // Prefers name over id, so an empty name with an id set gives the id. The chosen value is
        // then passed through stripKindPrefix to get the bare id.
        String fullname = firstNonEmpty(editThing.name, editThing.id);
        String id = RedditIdUtils.stripKindPrefix(fullname);

        // Kind "t3" builds a ThreadThing carrying only name and id; every other kind, null
        // included, builds a CommentThing.
        if ("t3".equals(kind)) {
            ThreadThing thread = new ThreadThing();
            thread.setName(fullname);
            thread.setId(id);
            return thread;

        } else {
            // Each comment field falls back to its alternate key: parent to parent_id, link to
            // link_id, body to contentText, and body_html to contentHTML.
            String parentFullname = firstNonEmpty(editThing.parent, editThing.parentId);
            String linkFullname = firstNonEmpty(editThing.link, editThing.linkId);
            String rawBody = firstNonEmpty(editThing.body, editThing.contentText);
            String bodyHtml = firstNonEmpty(editThing.bodyHtml, editThing.contentHtml);

            CommentThing comment = new CommentThing();
            comment.setName(fullname);
            comment.setId(id);
            comment.setBody(rawBody);
            comment.setBodyHtml(bodyHtml);
            comment.setParentId(parentFullname);
            comment.setLinkId(linkFullname);
            return comment;
        }
    }

    @Override
    protected void onSaved(Thing thing) {
        // On success the dialog is told the send is done, a short toast confirms it, and
        // ThingEditedEvent carries the Thing to EventBus subscribers. On null the dialog stops its
        // progress and a long toast reports the autosaved draft saved in doInBackground.
        super.onSaved(thing);
        BaseReplyDialogFragment replyFragment = getReplyFragment();
        if (thing != null) {
            if (replyFragment != null) {
                replyFragment.onReplySent();
            }
            Toast.makeText(getContext(), R.string.saved, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ThingEditedEvent(thing));
        } else {
            if (replyFragment != null) {
                replyFragment.showSendProgress(false);
            }
            Toast.makeText(getContext(), R.string.auto_saved_edit_draft, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // Shows progress in the reply dialog before sending, when that dialog is attached.
        BaseReplyDialogFragment replyFragment = getReplyFragment();
        if (replyFragment != null) {
            replyFragment.showSendProgress(true);
        }
    }

    @JsonObject
    static class JsonResponse implements JsonResponseWrapper<EditResponse> {
        @JsonField EditResponseWrapper json;

        @Override
        public EditResponseWrapper getJson() {
            return json;
        }
    }

    @JsonObject
    static class EditResponseWrapper implements PostResponseWrapper<EditResponse> {
        @JsonField List<RedditPostResponseError> errors;
        @JsonField EditResponse data;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public EditResponse getData() {
            return data;
        }
    }

    @JsonObject
    static class EditResponse implements PostResponseData {
        /**
         * The edited item or items; parseResponse reads only index 0.
         */
        @JsonField EditThingWrapper[] things;
    }

    @JsonObject
    static class EditThingWrapper {
        @JsonField String kind;
        /**
         * Bound to the "data" key so that the Java field name can differ from the JSON one.
         */
        @JsonField(name = "data") EditThing thing;
    }

    @JsonObject
    static class EditThing {
        /**
         * Both keys of each alternate pair are mapped, and parseResponse picks one value from each
         * pair with firstNonEmpty.
         */
        @JsonField String name;
        @JsonField String id;
        @JsonField String parent;
        @JsonField(name = "parent_id") String parentId;
        @JsonField String link;
        @JsonField(name = "link_id") String linkId;
        @JsonField String body;
        @JsonField String contentText;
        @JsonField(name = "body_html") String bodyHtml;
        @JsonField(name = "contentHTML") String contentHtml;
    }
}
