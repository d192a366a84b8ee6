/*
 * Removes moderator distinguishing from the comment in moreActionsComment. It queues a
 * DistinguishNoTask with the comment's name and context on the fixed pool and shows a short toast.
 * It then posts a ThingDistinguishedEvent straight away, before the task has finished and whatever
 * its result.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.DistinguishNoTask;
import com.syrevo.android.reddit.events.ThingDistinguishedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$16 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$16(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DistinguishNoTask(fragment.moreActionsComment.getName(), fragment.moreActionsComment.getContext(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.undistinguished, 0).show();
        // The null second argument stands for no distinction, in contrast with "moderator" in the
        // matching distinguish action.
        EventBus.getDefault().post(new ThingDistinguishedEvent(fragment.moreActionsComment, null));
    }
}
