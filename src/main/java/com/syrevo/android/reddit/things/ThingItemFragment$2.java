/*
 * Removes moderator distinguishing from the thread in moreActionsThread. For a thread it passes
 * the subreddit where the comment version passes the comment's context. It queues a
 * DistinguishNoTask, shows a short toast and posts a ThingDistinguishedEvent with null, without
 * waiting for the task.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.DistinguishNoTask;
import com.syrevo.android.reddit.events.ThingDistinguishedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$2 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$2(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DistinguishNoTask(fragment.moreActionsThread.getName(), fragment.moreActionsThread.getSubreddit(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.undistinguished, 0).show();
        // null marks the thread as no longer distinguished; the distinguish action posts
        // "moderator" instead.
        EventBus.getDefault().post(new ThingDistinguishedEvent(fragment.moreActionsThread, null));
    }
}
