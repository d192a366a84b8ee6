package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;

/**
 * Mutes the user of a conversation in its subreddit for 72 hours, the shortest mute.
 */
public class MuteUserTask extends ModmailActionTask {

    public MuteUserTask(String conversationId, Context context) {
        super(conversationActionUri(conversationId, "mute"), context);
    }

    @Override
    protected String[] getFormFields() {
        return new String[] {"num_hours", "72"};
    }
}
