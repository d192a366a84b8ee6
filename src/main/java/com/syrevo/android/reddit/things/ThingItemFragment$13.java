/*
 * Stops inbox replies for the comment in moreActionsComment. It queues a DisableSendRepliesTask
 * with the comment's name on the fixed pool, then confirms with a short toast without waiting for
 * the result.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.DisableSendRepliesTask;
import com.syrevo.android.reddit.links.TaskExecutors;

class ThingItemFragment$13 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$13(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DisableSendRepliesTask(fragment.moreActionsComment.getName(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.disabled_inbox_replies, 0).show();
    }

}
