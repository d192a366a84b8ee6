/*
 * Marks the thread in moreActionsThread as spam. It queues a MarkSpamTask with the thread's name
 * and subreddit on the fixed pool, shows a short toast and posts a ThingRemovedEvent at once, so
 * listeners hear of it before the task finishes and even if it fails.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.MarkSpamTask;
import com.syrevo.android.reddit.events.ThingRemovedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$4 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$4(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new MarkSpamTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        // A duration of 0 is Toast.LENGTH_SHORT, and the toast confirms only that the task was
        // queued.
        Toast.makeText(fragment.getActivity(), R.string.marked_spam, 0).show();
        // The event names the signed-in user as the remover, which listeners record on the thing.
        EventBus.getDefault().post(new ThingRemovedEvent(fragment.moreActionsThread, fragment.getSettings().getUsername()));
    }
}
