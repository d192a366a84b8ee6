/*
 * Distinguishes the thread in moreActionsThread as a moderator's, using its name and subreddit. It
 * queues a DistinguishYesTask on the fixed pool, shows a short toast and posts a
 * ThingDistinguishedEvent carrying "moderator" straight away, without waiting for the task.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.DistinguishYesTask;
import com.syrevo.android.reddit.events.ThingDistinguishedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$3 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$3(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DistinguishYesTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.distinguished, 0).show();
        // The undistinguish action posts null here where this one posts "moderator".
        EventBus.getDefault().post(new ThingDistinguishedEvent(fragment.moreActionsThread, "moderator"));
    }
}
