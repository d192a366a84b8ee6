/*
 * Replaces the adapter's things with the stored list and displays them. If the fragment is
 * resumed, it also shows the page-number toast and scrolls to the top. With no adapter, nothing
 * happens.
 */
package com.syrevo.android.reddit.things;

import java.util.List;

class ThingItemFragment$27 implements Runnable {
	final ThingItemFragment fragment;
	final List things;
    ThingItemFragment$27(ThingItemFragment thingitemfragment, List list) {
        fragment = thingitemfragment;
        things = list;
    }

    public void run() {
        final ThingsArrayAdapter adapter = fragment.getThingAdapter();
        if(adapter != null) {
            adapter.setThings(things);
            fragment.displayThings(things);
            if(fragment.isResumed()) {
                fragment.showPageNumberToast();
                // Position 0 with offset 0 puts the first item flush with the top of the list.
                fragment.getRedditLayoutManager().scrollToPositionWithOffset(0, 0);
            }
        }
    }
}
