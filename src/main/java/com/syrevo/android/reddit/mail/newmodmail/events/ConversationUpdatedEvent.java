package com.syrevo.android.reddit.mail.newmodmail.events;

import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;

/**
 * A conversation changed on the server; the response holds its new state.
 */
public class ConversationUpdatedEvent {
    public final ModmailSingleConversationResponse response;

    public ConversationUpdatedEvent(ModmailSingleConversationResponse response) {
        this.response = response;
    }
}
