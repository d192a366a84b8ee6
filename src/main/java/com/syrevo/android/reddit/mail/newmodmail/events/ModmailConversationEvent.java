package com.syrevo.android.reddit.mail.newmodmail.events;

/**
 * A conversation was marked read (read true) or unread.
 */
public class ModmailConversationEvent {
    public final String conversationId;
    public final boolean read;

    public ModmailConversationEvent(String conversationId, boolean read) {
        this.conversationId = conversationId;
        this.read = read;
    }
}
