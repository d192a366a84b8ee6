/*
 * Scrolls the fragment's list to the position stored at construction, but only while the fragment
 * is resumed; in any other state the run does nothing.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$12 implements Runnable {
	final ThingItemFragment fragment;
	final int position;
    ThingItemFragment$12(ThingItemFragment thingitemfragment, int pos) {
        fragment = thingitemfragment;
        position = pos;
    }

    public void run() {
        if (fragment.isResumed()) {
            fragment.mRecyclerView.scrollToPosition(position);
        }
    }

}
