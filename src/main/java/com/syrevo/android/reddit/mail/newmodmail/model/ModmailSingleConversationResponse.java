package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One conversation with its messages and mod actions by id, and the user it is with. Missing maps
 * read as empty.
 */
@JsonObject
public class ModmailSingleConversationResponse {
    @JsonField
    private ModmailConversation conversation;
    @JsonField
    private Map<String, ModmailMessage> messages;
    @JsonField
    private Map<String, ModmailModAction> modActions;
    @JsonField
    private ModmailUser user;

    public ModmailConversation getConversation() {
        return conversation;
    }

    public void setConversation(ModmailConversation conversation) {
        this.conversation = conversation;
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

    public Map<String, ModmailModAction> getModActions() {
        if (modActions == null) {
            modActions = new LinkedHashMap<>();
        }
        return modActions;
    }

    public void setModActions(Map<String, ModmailModAction> modActions) {
        this.modActions = modActions;
    }

    public ModmailUser getUser() {
        return user;
    }

    public void setUser(ModmailUser user) {
        this.user = user;
    }
}
