/*
 * Holds the unread counts of each modmail section as LoganSquare reads them from a JSON object,
 * one int field per key, each with a plain getter and setter. The keys differ from the field
 * names, so the JsonField annotations, not the names, tie each count to its key. getInboxCount is
 * the only derived value.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Unread conversation counts per modmail section.
 */
@JsonObject
public class ModmailUnreadCount {
    /**
     * A key missing from the JSON leaves its count at the int default of 0.
     */
    @JsonField(name = "new")
    private int newCount;
    /**
     * Filled from the key "inprogress", not from a key named after the field.
     */
    @JsonField(name = "inprogress")
    private int messagesCount;
    @JsonField(name = "archived")
    private int archivedCount;
    @JsonField(name = "mod")
    private int modDiscussionsCount;
    @JsonField(name = "notifications")
    private int notificationsCount;
    @JsonField(name = "highlighted")
    private int highlightedCount;
    @JsonField(name = "appeals")
    private int appealsCount;
    /**
     * Read from the snake_case key join_requests.
     */
    @JsonField(name = "join_requests")
    private int joinRequestsCount;

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    /**
     * Unread conversations in progress.
     */
    public int getMessagesCount() {
        return messagesCount;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public int getArchivedCount() {
        return archivedCount;
    }

    public void setArchivedCount(int archivedCount) {
        this.archivedCount = archivedCount;
    }

    /**
     * All unread conversations of the inbox sections, new and in progress together.
     */
    public int getInboxCount() {
        // A plain int sum: for example, 3 new and 4 in progress give 7. Archived, mod and the
        // other sections are not counted.
        return newCount + messagesCount;
    }

    public int getModDiscussionsCount() {
        return modDiscussionsCount;
    }

    public void setModDiscussionsCount(int modDiscussionsCount) {
        this.modDiscussionsCount = modDiscussionsCount;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public int getHighlightedCount() {
        return highlightedCount;
    }

    public void setHighlightedCount(int highlightedCount) {
        this.highlightedCount = highlightedCount;
    }

    public int getAppealsCount() {
        return appealsCount;
    }

    public void setAppealsCount(int appealsCount) {
        this.appealsCount = appealsCount;
    }

    public int getJoinRequestsCount() {
        return joinRequestsCount;
    }

    public void setJoinRequestsCount(int joinRequestsCount) {
        this.joinRequestsCount = joinRequestsCount;
    }
}
