/*
 * Posts the conversation id as the form field conversationIds to .../conversations/unread, and on
 * a true result posts an event with the flag false.
 */
package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

import com.syrevo.android.reddit.mail.newmodmail.events.ModmailConversationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Marks a conversation unread. On success a ModmailConversationEvent tells the lists.
 */
public class MarkUnreadTask extends ModmailActionTask {

    private final String conversationId;

    public MarkUnreadTask(String conversationId, Context context) {
        // The id travels in the form, not in the path.
        super(CONVERSATIONS_URI.buildUpon().appendPath("unread").build(), context);
        this.conversationId = conversationId;
    }

    @Override
    protected String[] getFormFields() {
        return new String[] {"conversationIds", conversationId};
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Boolean.TRUE.equals treats a null result the same as false, so no event is posted.
        if (Boolean.TRUE.equals(result)) {
            EventBus.getDefault().post(new ModmailConversationEvent(conversationId, false));
        }
    }
}
