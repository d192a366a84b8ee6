/*
 * Sends a private-message reply and turns the outcome into dialog, draft and event updates.
 * onPreExecute shows the "replying" progress dialog. doInBackground sends the thing_id and text
 * pair, then either deletes the linked draft or stores the text as an auto-saved draft.
 * parseResponse builds a MessageThing from the response, filling gaps from the fields fixed at
 * construction. onPostExecute always dismisses the progress dialog, then either closes the "reply"
 * dialog and posts the event, or leaves it open and refreshes its draft button.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.events.thing.MessageReplyEvent;
import com.syrevo.android.reddit.fragments.ProgressDialogFragment;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.http.JsonStreams;
import com.syrevo.android.reddit.links.RedditIdUtils;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.MessageThing;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a reply to a private message from the reply dialog. A sent reply is built locally from
 * the response and posted as a MessageReplyEvent; a failed one is kept as an auto-saved draft. A
 * progress dialog tagged "replying" shows while the reply is sent.
 */
public class SendReplyTask extends ApiTask<Object> {

    private static final Uri commentUri = Uri.withAppendedPath(RedditUris.API_PATH_URI, "comment");

    private final String text;
    private final String parentThingName;
    private final String parentSubject;
    private final String parentAuthor;
    private final String subreddit;
    private final long draftId;
    private final String userName;

    /**
     * The activity must be a FragmentActivity, because getFragmentActivity casts the stored
     * context to reach its fragment manager for both dialogs.
     */
    public SendReplyTask(String text, String parentThingName, String parentSubject, String parentAuthor,
                         String subreddit, long draftId, Activity activity) {
        super(commentUri, activity);
        this.text = text;
        this.parentThingName = parentThingName;
        this.parentSubject = parentSubject;
        this.parentAuthor = parentAuthor;
        this.subreddit = subreddit;
        this.draftId = draftId;
        // Read once here, so the draft and the sent message carry the account active at creation.
        this.userName = AppSettings.getInstance().getUsername();
    }

    private FragmentActivity getFragmentActivity() {
        return (FragmentActivity) context;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogFragment.newInstance(R.string.replying)
                .show(getFragmentActivity().getSupportFragmentManager(), "replying");
    }

    @Override
    protected Object doInBackground(String... ignored) {
        // The result is cast to the MessageThing that parseResponse builds, and a null result is
        // treated as a failed send in both this method and onPostExecute.
        MessageThing reply = (MessageThing) super.doInBackground("thing_id", parentThingName, "text", text);
        // A negative draftId ties no stored draft to this reply. A failure saves a new draft.
        if (reply != null && draftId >= 0) {
            CommentDraft.delete(draftId);
        } else if (reply == null) {
            // The failed text is stored with the account and parent captured at construction, so
            // the draft button refreshed in onPostExecute has a draft to show.
            CommentDraft draft = new CommentDraft();
            draft.setAuthor(userName);
            draft.setBody(text);
            draft.setParent(parentThingName);
            draft.setSubreddit(subreddit);
            draft.setAutosaved(true);
            draft.save();
        }
        return reply;
    }

    /**
     * The reply is the first entry of "things"; each value may come under either of two keys.
     */
    @Override
    protected Object parseResponse(InputStream in) throws ApiException, IOException {
        // Only the first entry of things is read; the other reply fields come from this task.
        JsonNode data = JsonStreams.readData(in).get("things").get(0).get("data");
        String fullname = data.get(data.has("name") ? "name" : "id").asText();
        MessageThing message = new MessageThing();
        message.setName(fullname);
        message.setThingId(RedditIdUtils.stripKindPrefix(fullname));
        // A missing parent_id or body falls back to the parent name and the text that was sent.
        message.setParentId(data.has("parent_id") ? data.get("parent_id").asText() : parentThingName);
        message.setBody(data.has("body") ? data.get("body").asText() : text);
        if (data.has("body_html")) {
            message.setBodyHtml(data.get("body_html").asText());
        }
        // Author, recipient and subreddit come from the task: the reply goes from the account read
        // at construction to the parent's author.
        message.setAuthor(userName);
        message.setDest(parentAuthor);
        message.setSubreddit(subreddit);
        // "hello" becomes "re: hello", while "re: hello" stays unchanged, so repeated replies
        // don't stack prefixes. An empty or null subject is kept as it is.
        message.setSubject(TextUtils.isEmpty(parentSubject) || parentSubject.startsWith("re: ")
                ? parentSubject : "re: " + parentSubject);
        // Seconds since the epoch, taken from the local clock: 1700000000123 ms becomes
        // 1700000000.
        message.setCreatedUtc(System.currentTimeMillis() / 1000L);
        return message;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismissing with state loss allowed avoids an exception when the task finishes after the
        // activity has saved its state.
        ProgressDialogFragment progress = (ProgressDialogFragment) getFragmentActivity()
                .getSupportFragmentManager().findFragmentByTag("replying");
        if (progress != null) {
            progress.dismissAllowingStateLoss();
        }
        ReplyDialogFragment replyDialog = (ReplyDialogFragment) getFragmentActivity()
                .getSupportFragmentManager().findFragmentByTag("reply");
        if (result != null) {
            if (replyDialog != null) {
                replyDialog.dismissAllowingStateLoss();
            }
            Toast.makeText(context, R.string.replied, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageReplyEvent((MessageThing) result));
        } else {
            // On failure the reply dialog stays open with its text, and its draft button is
            // refreshed to reflect the draft saved in doInBackground.
            if (replyDialog != null) {
                replyDialog.refreshDraftButton();
            }
            Toast.makeText(context, R.string.auto_saved_reply_draft, Toast.LENGTH_LONG).show();
        }
    }
}
