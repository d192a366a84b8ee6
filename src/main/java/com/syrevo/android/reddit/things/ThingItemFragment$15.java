/*
 * Deletes the comment in moreActionsComment. It queues a DeleteThingTask with the comment's name
 * and context on the fixed pool, then changes the local comment and refreshes the adapter without
 * waiting for the server's reply.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.threads.manage.DeleteThingTask;

class ThingItemFragment$15 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$15(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new DeleteThingTask(fragment.moreActionsComment.getName(), fragment.moreActionsComment.getContext(), fragment.getActivity()), TaskExecutors.emptyStrings);

        // Don't remove the comment from the list, but mark it deleted.
        fragment.moreActionsComment.setAuthor("[deleted]");
        fragment.moreActionsComment.setBody("[deleted]");
        // Clearing the spanned body drops the earlier rendered text, so only the new plain body is
        // left on the comment.
        fragment.moreActionsComment.setSpannedBody(null);
        // The comment's row position is never looked up, so the whole list is redrawn.
        fragment.getThingAdapter().notifyDataSetChanged();
    }
}
