/*
 * Posts a reply to one modmail conversation and turns the outcome into either a sent reply or a
 * saved draft. onPreExecute and onPostExecute run before and after the request and update the
 * reply dialog and the toasts. doInBackground lets the base class send the request, then deletes
 * or saves a draft. A null response from the base class is the failure case throughout. savedDraft
 * is written in doInBackground and read later through getDraft.
 */
package com.syrevo.android.reddit.mail.newmodmail.task;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.BaseReplyDialogFragment;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.HttpAsyncTask;
import com.syrevo.android.reddit.mail.newmodmail.AuthorType;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraft;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailReplyEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.tasks.ModmailActionTask;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.util.ContextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Sends a reply to a modmail conversation. A sent reply deletes the draft it came from and is
 * posted as a ModmailReplyEvent; a failed one is kept as a new auto-saved draft, returned by
 * getDraft. The reply dialog, found under the tag "reply", shows the progress and closes once the
 * reply is sent.
 */
public abstract class BaseModmailResponseTask extends HttpAsyncTask<String, ModmailSingleConversationResponse> {

    private final String body;
    private final AuthorType replyAs;
    private final ModmailConversation conversation;
    private final ModmailDraft draft;
    private final String username;
    /**
     * Set only in doInBackground, and only when a draft for a failed reply was saved.
     */
    private ModmailDraft savedDraft;

    public BaseModmailResponseTask(String body, AuthorType replyAs, ModmailConversation conversation,
                                   ModmailDraft draft, Context context) {
        // The request goes to CONVERSATIONS_URI plus the conversation id, for example
        // .../api/mod/conversations/abc.
        super(ModmailActionTask.CONVERSATIONS_URI.buildUpon().appendPath(conversation.getId()).build(),
                context, true);
        this.body = body;
        this.replyAs = replyAs;
        this.conversation = conversation;
        this.draft = draft;
        // Read once here, so a draft saved after a failure carries the username set when the task
        // was created.
        this.username = AppSettings.getInstance().getUsername();
    }

    /**
     * The draft saved when sending failed, or null.
     */
    public ModmailDraft getDraft() {
        return savedDraft;
    }

    /**
     * Returns null when the context gives no activity or when the "reply" fragment is missing or
     * of another type. Callers then skip the dialog.
     */
    private BaseReplyDialogFragment findReplyDialog() {
        FragmentActivity activity = ContextUtils.toActivity(context);
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("reply");
            if (fragment instanceof BaseReplyDialogFragment) {
                return (BaseReplyDialogFragment) fragment;
            }
        }
        return null;
    }

    @Override
    protected int getMaxAttempts() {
        // A single attempt: a failed reply is not retried but kept as a draft.
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... params) {
        // replyAs sets the two flags. SUBREDDIT sends isAuthorHidden=true, PRIVATE_MOD_NOTE sends
        // isInternal=true, and any other value sends false for both.
        FormBody form = new FormBody.Builder()
                .add("body", body)
                .add("isAuthorHidden", String.valueOf(replyAs == AuthorType.SUBREDDIT))
                .add("isInternal", String.valueOf(replyAs == AuthorType.PRIVATE_MOD_NOTE))
                .build();
        return request.post(form);
    }

    @Override
    protected ModmailSingleConversationResponse parseResponse(InputStream in) throws ApiException, IOException {
        return LoganSquare.parse(in, ModmailSingleConversationResponse.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        BaseReplyDialogFragment dialog = findReplyDialog();
        if (dialog != null) {
            dialog.showSendProgress(true);
        }
    }

    @Override
    protected ModmailSingleConversationResponse doInBackground(String... params) {
        ModmailSingleConversationResponse response = super.doInBackground(params);
        if (response != null) {
            // Only a draft with an id above 0 is deleted; an id of 0 or below is skipped.
            if (draft != null && draft.getDraftId() > 0) {
                draft.delete();
            }
        } else {
            // A failure always creates a new draft, and the draft the reply came from, if any, is
            // left in place.
            ModmailDraft newDraft = new ModmailDraft();
            newDraft.setAuthor(username);
            newDraft.setBody(body);
            newDraft.setConversationId(conversation.getId());
            newDraft.setReplyAs(replyAs);
            // Without an owner, the subreddit stays unset.
            if (conversation.getOwner() != null) {
                newDraft.setSubreddit(conversation.getOwner().getDisplayName());
            }
            newDraft.setAutosaved(true);
            // getDraft stays null when saving gives null.
            if (newDraft.save(context) != null) {
                savedDraft = newDraft;
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(ModmailSingleConversationResponse response) {
        super.onPostExecute(response);
        BaseReplyDialogFragment dialog = findReplyDialog();
        if (response != null) {
            // On success the event is posted before the dialog closes and the toast is shown.
            EventBus.getDefault().post(new ModmailReplyEvent(response));
            if (dialog != null) {
                dialog.onReplySent();
            }
            Toast.makeText(context, R.string.replied, Toast.LENGTH_SHORT).show();
        } else {
            // Hiding the progress leaves the dialog open, so the reply can be sent again.
            if (dialog != null) {
                dialog.showSendProgress(false);
            }
            Toast.makeText(context, R.string.auto_saved_reply_draft, Toast.LENGTH_LONG).show();
        }
    }
}
