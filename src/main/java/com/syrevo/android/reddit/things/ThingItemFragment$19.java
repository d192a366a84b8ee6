/*
 * Removes the comment in moreActionsComment as a moderator. It queues a RemoveTask with the
 * comment's name and context on the fixed pool, then shows a short toast and posts a
 * ThingRemovedEvent at once, so the event goes out before the task finishes and whatever its
 * outcome.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.RemoveTask;
import com.syrevo.android.reddit.events.ThingRemovedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$19 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$19(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new RemoveTask(fragment.moreActionsComment.getName(), fragment.moreActionsComment.getContext(), fragment.getActivity()), TaskExecutors.emptyStrings);
        // The toast shows before the remove task has run, so it confirms only that the request was
        // queued.
        Toast.makeText(fragment.getActivity(), R.string.removed, 0).show();
        // This raises the same event as marking spam, naming the signed-in user as the remover.
        EventBus.getDefault().post(new ThingRemovedEvent(fragment.moreActionsComment, fragment.getSettings().getUsername()));
    }
}
