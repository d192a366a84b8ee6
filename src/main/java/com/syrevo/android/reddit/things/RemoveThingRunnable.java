/*
 * Removes the thing held in the fragment's moreActionsThread. It starts a RemoveTask on the fixed
 * pool with the thing's name and subreddit, shows a toast, and posts a ThingRemovedEvent on the
 * default EventBus with the thing and the current username.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.events.ThingRemovedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.moderation.RemoveTask;

import org.greenrobot.eventbus.EventBus;

class RemoveThingRunnable implements Runnable {

    RemoveThingRunnable(ThingItemFragment f) {
        this.fragment = f;
    }
    final ThingItemFragment fragment;

    @Override
    public void run() {
        TaskExecutors.executeOnFixedPool(
                new RemoveTask(fragment.moreActionsThread.getName(),
                    fragment.moreActionsThread.getSubreddit(),
                        fragment.getActivity()
            ),
                TaskExecutors.emptyStrings
        );
        Toast.makeText(fragment.getActivity(), R.string.removed, Toast.LENGTH_SHORT).show();
        // Posted right after the task is handed to the pool, without waiting on its outcome.
        EventBus.getDefault().post(new ThingRemovedEvent(
                fragment.moreActionsThread,
                fragment.getSettings().getUsername()
        ));
    }
}
