/*
 * Turns contest mode off for the thread held in the fragment's moreActionsThread. It queues a
 * SetContestModeTask with false on the fixed pool and shows a toast at once, without waiting for
 * the task to finish.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.SetContestModeTask;
import com.syrevo.android.reddit.links.TaskExecutors;

class ThingItemFragment$10 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$10(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        // moreActionsThread must already be set when this runs, since its name is read here.
        TaskExecutors.executeOnFixedPool(new SetContestModeTask(fragment.moreActionsThread.getName(), false, fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.contest_mode_off, 0).show();
    }

}
