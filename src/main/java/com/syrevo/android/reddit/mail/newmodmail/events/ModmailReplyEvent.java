package com.syrevo.android.reddit.mail.newmodmail.events;

import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;

/**
 * A reply was sent; the response holds the conversation with the reply.
 */
public class ModmailReplyEvent {
    public final ModmailSingleConversationResponse response;

    public ModmailReplyEvent(ModmailSingleConversationResponse response) {
        this.response = response;
    }
}
