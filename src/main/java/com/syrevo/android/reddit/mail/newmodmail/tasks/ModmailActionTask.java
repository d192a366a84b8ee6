package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.error.ApiException;
import com.syrevo.android.reddit.http.HttpAsyncTask;
import com.syrevo.android.reddit.mail.newmodmail.events.ConversationUpdatedEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * One modmail API call on a conversation, sent to the OAuth host. The task's own parameters are
 * ignored; the form fields come from getFormFields. A reply that carries the conversation is
 * posted as a ConversationUpdatedEvent.
 */
public abstract class ModmailActionTask extends HttpAsyncTask<String, Boolean> {

    public static final Uri CONVERSATIONS_URI = new Uri.Builder()
            .scheme("https")
            .authority("oauth.reddit.com")
            .path("/api/mod/conversations")
            .build();

    private final boolean delete;
    private ModmailSingleConversationResponse conversationResponse;

    protected ModmailActionTask(Uri uri, Context context) {
        this(uri, context, false);
    }

    /**
     * @param delete true to send DELETE instead of POST
     */
    protected ModmailActionTask(Uri uri, Context context, boolean delete) {
        super(uri, context, true);
        this.delete = delete;
    }

    /**
     * The conversation URI with the given action appended, for example .../abc/archive.
     */
    protected static Uri conversationActionUri(String conversationId, String action) {
        return CONVERSATIONS_URI.buildUpon().appendPath(conversationId).appendPath(action).build();
    }

    /**
     * Name and value pairs of the form; none by default.
     */
    protected String[] getFormFields() {
        return new String[0];
    }

    @Override
    protected int getMaxAttempts() {
        return 1;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder request, boolean addApiType, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        String[] fields = getFormFields();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return delete ? request.delete(form.build()) : request.post(form.build());
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return super.doInBackground(params);
    }

    /**
     * A JSON object, such as an empty one, means success; a reply that is not one means the
     * action failed. A reply with a conversation is kept for posting. A refusal (an error status)
     * never reaches here and gives a null result.
     */
    @Override
    protected Boolean parseResponse(InputStream in) throws ApiException, IOException {
        try {
            ModmailSingleConversationResponse response = LoganSquare.parse(in, ModmailSingleConversationResponse.class);
            if (response != null && response.getConversation() != null) {
                conversationResponse = response;
            }
            return response != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (conversationResponse != null) {
            EventBus.getDefault().post(new ConversationUpdatedEvent(conversationResponse));
        }
    }
}
