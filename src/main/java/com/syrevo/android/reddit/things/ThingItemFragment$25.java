/*
 * Passes the list captured at construction to the fragment's scheduleDisplay when run.
 */
package com.syrevo.android.reddit.things;

import java.util.List;

class ThingItemFragment$25 implements Runnable {
	final ThingItemFragment fragment;
	final List things;
    ThingItemFragment$25(ThingItemFragment thingitemfragment, List list) {
        fragment = thingitemfragment;
        things = list;
    }

    public void run() {
        fragment.scheduleDisplay(things);
    }
}
