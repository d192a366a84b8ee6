/*
 * Posts an empty form to the conversation's archive URI, for example
 * .../conversations/abc/archive.
 */
package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Archives a conversation.
 */
public class ArchiveConversationTask extends ModmailActionTask {

    public ArchiveConversationTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "archive"), context);
    }
}
