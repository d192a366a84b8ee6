package com.syrevo.android.reddit.mail.newmodmail.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.syrevo.android.reddit.mail.newmodmail.ModmailNavState;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks every conversation of a section read, within the given subreddits (bulk read).
 */
public class ArchiveAllTask extends ModmailActionTask {

    private final List<String> entities;
    private final ModmailNavState state;

    public ArchiveAllTask(List<String> entities, ModmailNavState state, Context context) {
        super(CONVERSATIONS_URI.buildUpon().appendPath("bulk").appendPath("read").build(), context);
        // A copy, since the caller's list can change while the task waits.
        this.entities = new ArrayList<>(entities);
        this.state = state;
    }

    @Override
    protected String[] getFormFields() {
        return new String[] {"entity", TextUtils.join(",", entities), "state", state.getApiValue()};
    }
}
