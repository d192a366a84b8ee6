/*
 * Clears the NSFW mark on the thread in moreActionsThread. It queues an UnmarkNsfwTask with its
 * name and subreddit on the fixed pool and posts a ThreadNsfwEvent with false without waiting. No
 * toast is shown.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.events.thread.ThreadNsfwEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.threads.manage.UnmarkNsfwTask;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$31 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$31(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new UnmarkNsfwTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        // false tells listeners the mark is cleared, in contrast with true from the marking
        // action.
        EventBus.getDefault().post(new ThreadNsfwEvent(fragment.moreActionsThread, false));
    }
}
