/*
 * Turns inbox replies back on for the comment in moreActionsComment. It queues an
 * EnableSendRepliesTask with the comment's name on the fixed pool and confirms with a short toast
 * before the task has finished.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.actions.EnableSendRepliesTask;
import com.syrevo.android.reddit.links.TaskExecutors;

class ThingItemFragment$14 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$14(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new EnableSendRepliesTask(fragment.moreActionsComment.getName(), fragment.getActivity()), TaskExecutors.emptyStrings);
        Toast.makeText(fragment.getActivity(), R.string.enabled_inbox_replies, 0).show();
    }

}
