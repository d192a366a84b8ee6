/*
 * Deletes the thread in moreActionsThread. It queues a DeleteThingTask with the thread's name and
 * subreddit on the fixed pool. It then removes the thread from the adapter at once, without
 * waiting for the task, clears the new-item marks and redraws the list.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.threads.manage.DeleteThingTask;

class ThingItemFragment$29 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$29(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DeleteThingTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        fragment.getThingAdapter().removeThing(fragment.moreActionsThread);
        fragment.clearNewItems();
        // The redraw comes after both the removal and clearNewItems, so it shows both changes.
        fragment.getThingAdapter().notifyDataSetChanged();
    }

}
