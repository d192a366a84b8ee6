/*
 * Carries one ModmailUnreadCount to whoever receives the event; the final field is set only by the
 * constructor.
 */
package com.syrevo.android.reddit.mail.newmodmail.events;

import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUnreadCount;

/**
 * New unread counts per section arrived.
 */
public class ModmailUnreadCountEvent {
    public final ModmailUnreadCount count;

    public ModmailUnreadCountEvent(ModmailUnreadCount count) {
        this.count = count;
    }
}
