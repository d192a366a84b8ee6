/*
 * Sets or clears the subreddit sticky flag on a thread. It queues a SetSubredditStickyTask on the
 * fixed pool, shows a toast that matches the flag and posts a ThreadStickyEvent. Unlike the other
 * thread actions, it acts on the thread passed in at construction rather than reading
 * moreActionsThread.
 */
package com.syrevo.android.reddit.things;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.moderation.SetSubredditStickyTask;
import com.syrevo.android.reddit.events.thread.ThreadStickyEvent;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import org.greenrobot.eventbus.EventBus;

class ThingItemFragment$22 implements Runnable {
	final ThingItemFragment fragment;
	final ThreadThing thread;
	final boolean stickied;
    ThingItemFragment$22(ThingItemFragment thingitemfragment, ThreadThing threadthing, boolean sticky) {
        fragment = thingitemfragment;
        stickied = sticky;
        thread = threadthing;
    }

    public void run() {
        TaskExecutors.executeOnFixedPool(new SetSubredditStickyTask(thread.getName(), stickied, fragment.getActivity()), TaskExecutors.emptyStrings);
        // true shows the stickied message and false the unstickied one.
        Toast.makeText(fragment.getActivity(), stickied ? R.string.stickied_post : R.string.unstickied_post, 0).show();
        EventBus.getDefault().post(new ThreadStickyEvent(thread, stickied));
    }

}
