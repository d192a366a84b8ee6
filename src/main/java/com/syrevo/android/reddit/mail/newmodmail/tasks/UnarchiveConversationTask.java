package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Moves an archived conversation back to the inbox.
 */
public class UnarchiveConversationTask extends ModmailActionTask {

    public UnarchiveConversationTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "unarchive"), context);
    }
}
