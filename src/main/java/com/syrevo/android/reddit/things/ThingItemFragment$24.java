/*
 * Starts rendering the bodies of a list of things on the shared pool, folding in work an earlier
 * task left unfinished. This happens only while the fragment is resumed. It takes the outstanding
 * actions of fragment.pendingTask, if there is one, and builds a ThingItem for each new thing
 * still in the adapter. It then appends the old actions with their positions looked up again, and
 * replaces pendingTask with a new ThingsLoadTask that is fed the combined array.
 */
package com.syrevo.android.reddit.things;

import android.util.Log;

import com.syrevo.android.reddit.comments.ThingItem;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.util.Iterator;
import java.util.List;

class ThingItemFragment$24 implements Runnable {
	final ThingItemFragment fragment;
	final List things;
    ThingItemFragment$24(ThingItemFragment thingitemfragment, List list) {
        fragment = thingitemfragment;
        things = list;
    }

    public void run() {
        if(fragment.isResumed()) {
            ThingItem[] oldTIs;
            if(fragment.pendingTask != null) {
                oldTIs = fragment.pendingTask.getActions();
            }
            else {
                // Without an earlier task, an empty array keeps the sizing and the copy loop below
                // the same for both cases.
                oldTIs = new ThingItem[0];
            }
            Log.d(ThingItemFragment.logTag, "resuming " + oldTIs.length + " outstanding body render actions");

            int i = 0;
            // The array is sized for the worst case, every new thing plus every old action, so
            // skipped entries leave null slots. For example, 5 things of which one is a load-more
            // comment, plus 2 old actions, give an array of 7: new items in slots 0 to 3, old ones
            // in 4 and 5, and slot 6 left null.
            ThingItem[] tis = new ThingItem[things.size() + oldTIs.length];
            final Iterator ito = things.iterator();
            int position;
            while(ito.hasNext()) {
                final Thing t = (Thing) ito.next();
                position = fragment.getThingAdapter().positionOfThing(t);
                // A thing the adapter no longer holds gets no render action.
                if (position < 0) {
                    continue;
                }
                if(t instanceof CommentThing) {
                    final CommentThing c = (CommentThing) t;
                    // Load-more and deep-link comment rows are skipped and get no body render.
                    if (c.isLoadMore())
                        continue;
                    if (c.isDeepLink())
                        continue;
                    tis[i++] = new ThingItem(c, position);
                }
                else if (t instanceof MessageThing) {
                    final MessageThing m = (MessageThing) t;
                    tis[i++] = new ThingItem(m, position);
                }
                else if (t instanceof ThreadThing) {
                    final ThreadThing tt = (ThreadThing) t;
                    tis[i++] = new ThingItem(tt, position);
                }
                else {
                    // Other Thing types are logged and skipped, which also leaves a slot unused.
                    Log.i(ThingItemFragment.logTag, "Unsupported Thing in renderThingBodies: " + t);
                }
            }
            // Append the unfinished actions of the previous task with refreshed positions
            for(int j = 0; j < oldTIs.length; j++) {
                final ThingItem oldTI = oldTIs[j];
                // A null old action is skipped, leaving its slot i + j null as well.
                if(oldTI == null) continue;
                // The old ThingItem object itself is reused. i is at most things.size() and j is
                // less than oldTIs.length, so i + j stays inside the array.
                tis[i + j] = oldTI;
                if(oldTI.commentThing != null) {
                    // depth is overwritten with the thing's current adapter position, since rows
                    // may have moved since the earlier task was made. Unlike a new thing, an old
                    // action whose thing has left the adapter is kept, with the negative position
                    // stored.
                    tis[i + j].depth = fragment.getThingAdapter().positionOfThing(oldTI.commentThing);
                }
                else if(oldTI.messageThing != null) {
                    tis[i + j].depth = fragment.getThingAdapter().positionOfThing(oldTI.messageThing);
                }
                else {
                    // An old action that has neither a comment nor a message is treated as a
                    // thread.
                    tis[i + j].depth = fragment.getThingAdapter().positionOfThing(oldTI.threadThing);
                }
            }
            // From here on, pendingTask points at the new task, so the next run reads its
            // unfinished actions from this one.
            fragment.pendingTask = new ThingsLoadTask(fragment.mRecyclerView, fragment);
            TaskExecutors.executeOnSharedPool(fragment.pendingTask, tis);
        }
    }
}
