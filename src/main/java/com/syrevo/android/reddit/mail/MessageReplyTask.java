/*
 * Posts a reply to a message and turns the server's answer into a MessageThing for the app to
 * show. The request sends only thing_id and text; recipient, subject and context are used only to
 * fill in the local MessageThing that parseResponse builds from the nested JSON (json, data,
 * things[0], data). The reply dialog, found by tag, is shown as sending before the work starts and
 * is told the outcome afterward. In the background step a non-null result counts as success and
 * deletes the draft, while a null result saves a new autosaved draft. Then a toast is shown and,
 * on success only, a MessageReplyEvent is posted.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.BaseReplyDialogFragment;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.postresponse.JsonResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseWrapper;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.InputStream;
import java.util.List;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.events.thing.MessageReplyEvent;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.tasks.PostTask;
import com.syrevo.android.reddit.util.ContextUtils;
import com.syrevo.android.reddit.links.RedditIdUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageReplyTask extends PostTask<MessageThing> {
    /**
     * Every instance posts to the same endpoint, the API path with "comment" appended.
     */
    private static final Uri COMMENT_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "comment");

    private final String text;
    private final String thingId;
    private final String subject;
    private final String recipient;
    private final String replyContext;
    /**
     * A negative value means there is no stored draft to delete on success.
     */
    private final long draftId;
    private final String username;

    public MessageReplyTask(String text, String thingId, String subject, String recipient,
                            String replyContext, long draftId, Activity activity) {
        super(COMMENT_URI, activity);
        this.text = text;
        this.thingId = thingId;
        this.subject = subject;
        this.recipient = recipient;
        this.replyContext = replyContext;
        this.draftId = draftId;
        // The username is read once here, so both the saved draft and the built message name
        // whoever was signed in when the task was created.
        this.username = AppSettings.getInstance().getUsername();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so firstNonEmpty(null, "x") and
     * firstNonEmpty("", "x") both give "x", firstNonEmpty("a", "x") gives "a", and two empty
     * values give the second one.
     */
    private static String firstNonEmpty(String one, String two) {
        return TextUtils.isEmpty(one) ? two : one;
    }

    /**
     * Returns null when the context has no FragmentActivity or no reply dialog is tagged "reply".
     */
    private BaseReplyDialogFragment findReplyFragment() {
        FragmentActivity activity = ContextUtils.toActivity(getContext());
        if (activity != null) {
            // The dialog is looked up fresh on each call rather than held in a field, so every
            // step finds whatever fragment carries the "reply" tag at that moment.
            Fragment reply = activity.getSupportFragmentManager().findFragmentByTag("reply");
            return reply instanceof BaseReplyDialogFragment ? (BaseReplyDialogFragment) reply : null;
        }
        return null;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // The order and keys here are the full request body; adding a field to the request means
        // adding a pair here.
        return new Pair[] {Pair.create("thing_id", thingId), Pair.create("text", text)};
    }

    @Override
    protected void onPreExecute() {
        BaseReplyDialogFragment listener = findReplyFragment();
        if (listener != null) {
            listener.showSendProgress(true);
        }
    }

    @Override
    protected MessageThing doInBackground(Void... params) {
        MessageThing result = super.doInBackground(params);
        // A success with a negative draftId touches no draft. A failure always saves a new draft,
        // even when draftId refers to one that already exists.
        if (result != null && draftId >= 0) {
            // The reply was sent successfully, so delete the draft immediately
            CommentDraft.delete(draftId);
        } else if (result == null) {
            // The reply failed, so save off the draft
            CommentDraft draft = new CommentDraft();

            // The draft stores the parent thing and body so it can be reopened as a reply; a null
            // edit name marks it as a new reply, not an edit, and autosaved marks that the user
            // did not save it.
            draft.setAuthor(username);
            draft.setBody(text);
            draft.setParent(thingId);
            draft.setEditName(null);
            draft.setAutosaved(true);
            draft.save();
        }
        return result;
    }

    @Override
    protected void onCancelled(MessageThing result) {
        // Cancelling only turns off the progress indicator; no draft is saved or deleted, because
        // doInBackground's result handling is the only place that does so.
        super.onCancelled(result);

        BaseReplyDialogFragment listener = findReplyFragment();
        if (listener != null) listener.showSendProgress(false);
    }

    @JsonObject
    static class ResponseMessageThing {
        @JsonField(name = "body_html")
        String bodyHtml;
        @JsonField(name = "body")
        String body;
        @JsonField(name = "name")
        String name;
        @JsonField(name = "contentHTML")
        String contentHtml;
        @JsonField(name = "contentText")
        String contentText;
        @JsonField(name = "id")
        String id;
        @JsonField(name = "parent_id")
        String parentId;
        @JsonField(name = "parent")
        String parent;
    }

    /**
     * The mapper reads the "data" key of each array element into thing.
     */
    @JsonObject
    static class ResponseMessageThingWrapper {
        @JsonField
        ResponseMessageThing thing;
    }

    /**
     * The mapper reads the "things" array into this field.
     */
    @JsonObject
    static class MessageResponse implements PostResponseData {
        @JsonField
        ResponseMessageThingWrapper[] things;
    }

    /**
     * The mapper reads "data" into response and "errors" into errors; getData and getErrors expose
     * them through PostResponseWrapper.
     */
    @JsonObject
    static class MessageResponseWrapper implements PostResponseWrapper<MessageResponse> {
        @JsonField
        MessageResponse response;

        @JsonField
        List<RedditPostResponseError> errors;

        @Override
        public MessageResponse getData() {
            return response;
        }

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }
    }

    /**
     * The mapper reads the top-level "json" key into wrapper, the entry point for parsing the
     * whole reply response.
     */
    @JsonObject
    static class JsonResponse implements JsonResponseWrapper<MessageResponse> {
        @JsonField
        MessageResponseWrapper wrapper;

        @Override
        public MessageResponseWrapper getJson() {
            return wrapper;
        }
    }

    /**
     * Builds the sent message from the first thing in the response, preferring the
     * primary field names and falling back to the alternate ones.
     */
    @Override
    protected MessageThing parseResponse(InputStream is) throws Exception {
        // The helper returns the parsed data, which is cast to the type this task's JsonResponse
        // declares; only the first element of things is used, and any others are ignored.
        MessageResponse responseData = (MessageResponse) RedditPostResponseHelper.parseResponse(is, JsonResponse.class);
        ResponseMessageThing responseThing = responseData.things[0].thing;

        // For example name "t1_abc" with id "abc" keeps "t1_abc" as the full name; the id is used
        // only when name is null or empty.
        String thingFullName = firstNonEmpty(responseThing.name, responseThing.id);
        String thingId = RedditIdUtils.stripKindPrefix(thingFullName);
        String parent =  firstNonEmpty(responseThing.parent, responseThing.parentId);
        String body =  firstNonEmpty(responseThing.body, responseThing.contentText);
        String bodyHtml =  firstNonEmpty(responseThing.bodyHtml, responseThing.contentHtml);

        MessageThing messageThing = new MessageThing();
        messageThing.setBody(body);
        messageThing.setBodyHtml(bodyHtml);
        messageThing.setName(thingFullName);
        messageThing.setThingId(thingId);
        messageThing.setParentId(parent);
        messageThing.setDest(recipient);
        messageThing.setContext(replyContext);
        messageThing.setAuthor(username);
        // The creation time is the device clock when the response is parsed, in milliseconds, not
        // a value from the server.
        messageThing.setCreatedUtc(System.currentTimeMillis());
        // Empty subject becomes "re:". "re: hi" is kept, and "hi" becomes "re: hi". The check is
        // case-sensitive and needs the space, so "Re: hi" becomes "re: Re: hi" and "re:hi" becomes
        // "re: re:hi".
        if (TextUtils.isEmpty(subject)) messageThing.setSubject("re:");
        else if (subject.startsWith("re: ")) messageThing.setSubject(subject);
        else messageThing.setSubject("re: " + subject);

        return messageThing;
    }

    @Override
    protected void onPostExecute(MessageThing result) {
        super.onPostExecute(result);

        BaseReplyDialogFragment replyFragment = findReplyFragment();

        // A null result is the failure case, for which doInBackground has already saved a draft.
        if (result != null) {

            // The dialog is told of success before the toast and event, so it can close while the
            // event goes out.
            if (replyFragment != null) replyFragment.onReplySent();

            Toast.makeText(getContext(), R.string.replied, Toast.LENGTH_SHORT).show();

            // Subscribers receive the locally built MessageThing, with the local timestamp and the
            // subject chosen above.
            EventBus.getDefault().post(new MessageReplyEvent(result));

        } else {
            // Auto-saved the reply as a draft just now
            if (replyFragment != null) replyFragment.showSendProgress(false);

            Toast.makeText(getContext(), R.string.auto_saved_reply_draft, Toast.LENGTH_LONG).show();
        }
    }
}
