package com.syrevo.android.reddit.mail.newmodmail;

import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;

/**
 * Who a modmail reply is sent as: the moderator's own account, the subreddit (author hidden), or a
 * private note seen only by moderators. The order is the order of the reply-as spinner.
 */
public enum AuthorType {
    MYSELF,
    SUBREDDIT,
    PRIVATE_MOD_NOTE;

    /**
     * A private moderator note is answered with a note; any other message with the account.
     */
    public static AuthorType fromMessage(ModmailMessage message) {
        return message.isInternal() ? PRIVATE_MOD_NOTE : MYSELF;
    }
}
