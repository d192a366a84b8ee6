package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Removes the highlight of a conversation (DELETE on the highlight URI).
 */
public class UnhighlightConversationTask extends ModmailActionTask {

    public UnhighlightConversationTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "highlight"), context, true);
    }
}
