/*
 * Runnable that starts an EnableSendRepliesTask on the fixed pool for the name of the fragment's
 * moreActionsThread, then shows a short toast at once without waiting for the task.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.actions.EnableSendRepliesTask;

class EnableSendRepliesRunnable implements Runnable {

    EnableSendRepliesRunnable(ThingItemFragment f) {
        this.fragment = f;
    }
    final ThingItemFragment fragment;

    @Override
    public void run() {
        // moreActionsThread must be set before run is called, since its name is read here.
        TaskExecutors.executeOnFixedPool(
                new EnableSendRepliesTask(
                        fragment.moreActionsThread.getName(),
                        fragment.getActivity()
                ), TaskExecutors.emptyStrings
        );
        Toast.makeText(fragment.getActivity(), R.string.enabled_inbox_replies, Toast.LENGTH_SHORT).show();
    }
}
