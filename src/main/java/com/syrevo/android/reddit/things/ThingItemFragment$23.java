/*
 * Rebinds every position queued in the fragment's pendingUpdatePositions, then clears that
 * collection after the loop so those positions are not rebound on the next run.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$23 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$23(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        for(final Integer integer : fragment.pendingUpdatePositions) {
            fragment.rebindPosition(integer);
        }
        fragment.pendingUpdatePositions.clear();
    }
}
