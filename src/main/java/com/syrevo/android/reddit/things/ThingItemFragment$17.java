/*
 * Distinguishes the comment in moreActionsComment as a moderator's. It queues a DistinguishYesTask
 * with the comment's name and context on the fixed pool and shows a short toast. It then posts a
 * ThingDistinguishedEvent carrying "moderator" at once, not after the task completes.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.DistinguishYesTask;
import com.syrevo.android.reddit.events.ThingDistinguishedEvent;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$17 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$17(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DistinguishYesTask(fragment.moreActionsComment.getName(), fragment.moreActionsComment.getContext(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.distinguished, 0).show();
        // The string "moderator" is the value listeners receive; the undo action posts null in its
        // place.
        EventBus.getDefault().post(new ThingDistinguishedEvent(fragment.moreActionsComment, "moderator"));
    }
}
