/*
 * Unlocks the post held in the fragment's moreActionsThread. It starts an UnlockTask on the fixed
 * pool with the post's name, shows a toast, and posts a PostLockEvent carrying the thread and
 * false on the default EventBus.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.threads.PostLockEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.moderation.UnlockTask;

import org.greenrobot.eventbus.EventBus;

class UnlockPostRunnable implements Runnable {

    UnlockPostRunnable(ThingItemFragment f) {
        this.fragment = f;
    }
    final ThingItemFragment fragment;

    @Override
    public void run() {
        TaskExecutors.executeOnFixedPool(
                new UnlockTask(fragment.moreActionsThread.getName(),
                        fragment.getContext()
                ),
                TaskExecutors.emptyStrings
        );
        Toast.makeText(fragment.getContext(), R.string.unlocked_post, Toast.LENGTH_SHORT).show();
        // Posted right after the task is handed to the pool, without waiting on its outcome.
        EventBus.getDefault().post(new PostLockEvent(
                fragment.moreActionsThread,
                false
        ));
    }
}
