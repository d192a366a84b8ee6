/*
 * Marks the thread in moreActionsThread as NSFW. It queues a MarkNsfwTask with its name and
 * subreddit on the fixed pool and posts a ThreadNsfwEvent with true at once. No toast is shown.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.events.thread.ThreadNsfwEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.threads.manage.MarkNsfwTask;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$30 implements Runnable {
	final ThingItemFragment fragment;
	ThingItemFragment$30(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new MarkNsfwTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        // true is the flag listeners receive; the unmark action posts false for the same thread.
        EventBus.getDefault().post(new ThreadNsfwEvent(fragment.moreActionsThread, true));
    }
}
