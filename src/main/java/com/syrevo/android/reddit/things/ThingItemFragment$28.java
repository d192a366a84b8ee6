/*
 * Runnable that makes the fragment load its next page when run.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$28 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$28(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        fragment.loadNextPage();
    }
}
