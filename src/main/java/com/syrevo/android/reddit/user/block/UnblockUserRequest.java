/*
 * Removes the enemy relation for one username through BaseUnfriendTask. When the task's result is
 * Boolean.TRUE, it posts a UserUnblockedEvent carrying that name on the default EventBus.
 */
package com.syrevo.android.reddit.user.block;

import android.content.Context;

import com.syrevo.android.reddit.actions.BaseUnfriendTask;
import com.syrevo.android.reddit.actions.RelationType;
import com.syrevo.android.reddit.events.blocking.UserUnblockedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Unblocks a user (removes the "enemy" relation) and posts a UserUnblockedEvent on success.
 */
class UnblockUserRequest extends BaseUnfriendTask {
    private final String username;

    UnblockUserRequest(String username, Context context) {
        // The name is not passed to the base constructor. The base reads it back through
        // getUsername.
        super(null, context);
        this.username = username;
    }

    @Override
    protected RelationType getRelationType() {
        return RelationType.ENEMY;
    }

    @Override
    protected String getUsername() {
        return username;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The base handling runs first, so the event follows it.
        super.onPostExecute(result);
        // A null, false or non-Boolean result posts nothing. Calling equals on the constant avoids
        // a NullPointerException on null.
        if (Boolean.TRUE.equals(result)) {
            EventBus.getDefault().post(new UserUnblockedEvent(username));
        }
    }
}
