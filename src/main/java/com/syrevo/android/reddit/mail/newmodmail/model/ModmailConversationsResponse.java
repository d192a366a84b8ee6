package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the conversation listing: the conversations by id, their ids in listing order, and the
 * messages they refer to by id. Missing parts read as empty.
 */
@JsonObject
public class ModmailConversationsResponse {
    @JsonField
    private Map<String, ModmailConversation> conversations;
    @JsonField
    private List<String> conversationIds;
    @JsonField
    private Map<String, ModmailMessage> messages;

    public Map<String, ModmailConversation> getConversations() {
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
        }
        return conversations;
    }

    public void setConversations(Map<String, ModmailConversation> conversations) {
        this.conversations = conversations;
    }

    public List<String> getConversationIds() {
        if (conversationIds == null) {
            conversationIds = new ArrayList<>();
        }
        return conversationIds;
    }

    public void setConversationIds(List<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    public Map<String, ModmailMessage> getMessages() {
        if (messages == null) {
            messages = new LinkedHashMap<>();
        }
        return messages;
    }

    public void setMessages(Map<String, ModmailMessage> messages) {
        this.messages = messages;
    }

    /**
     * The conversations in listing order, each given its newest message from the message map.
     * Ids without a conversation are skipped.
     */
    public List<ModmailConversation> getOrderedConversations() {
        ArrayList<ModmailConversation> ordered = new ArrayList<>(getConversationIds().size());
        for (String id : getConversationIds()) {
            ModmailConversation conversation = getConversations().get(id);
            if (conversation != null) {
                String messageId = conversation.getLastMessageId();
                if (messageId != null && getMessages().containsKey(messageId)) {
                    conversation.setLastMessage(getMessages().get(messageId));
                }
                ordered.add(conversation);
            }
        }
        return ordered;
    }
}
