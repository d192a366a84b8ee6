/*
 * Posts an empty form to the conversation's highlight URI, for example
 * .../conversations/abc/highlight.
 */
package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Highlights a conversation.
 */
public class HighlightConversationTask extends ModmailActionTask {

    public HighlightConversationTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "highlight"), context);
    }
}
