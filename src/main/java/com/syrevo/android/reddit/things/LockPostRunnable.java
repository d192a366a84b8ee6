/*
 * Locks the post held in the fragment's moreActionsThread. It starts a LockTask on the fixed pool
 * with the post's name, shows a toast, and posts a PostLockEvent carrying the thread and true on
 * the default EventBus.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.threads.PostLockEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.moderation.LockTask;

import org.greenrobot.eventbus.EventBus;

class LockPostRunnable implements Runnable {

    LockPostRunnable(ThingItemFragment f) {
        this.fragment = f;
    }
    final ThingItemFragment fragment;

    @Override
    public void run() {
        TaskExecutors.executeOnFixedPool(
                new LockTask(fragment.moreActionsThread.getName(),
                        fragment.getContext()
                ),
                TaskExecutors.emptyStrings
        );
        Toast.makeText(fragment.getContext(), R.string.locked_post, Toast.LENGTH_SHORT).show();
        // Posted right after the task is handed to the pool, without waiting on its outcome.
        EventBus.getDefault().post(new PostLockEvent(
                fragment.moreActionsThread,
                true
        ));
    }
}
