/*
 * Turns contest mode on for the thread in moreActionsThread. It queues a SetContestModeTask with
 * true on the fixed pool, then shows a short toast straight away rather than after the task
 * completes.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.SetContestModeTask;
import com.syrevo.android.reddit.links.TaskExecutors;

class ThingItemFragment$11 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$11(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new SetContestModeTask(fragment.moreActionsThread.getName(), true, fragment.getActivity()), TaskExecutors.emptyStrings);
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(fragment.getActivity(), R.string.contest_mode_on, 0).show();
    }

}
