package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Unmutes the user of a conversation in its subreddit.
 */
public class UnmuteUserTask extends ModmailActionTask {

    public UnmuteUserTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "unmute"), context);
    }
}
