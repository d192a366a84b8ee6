/*
 * Puts the fragment's saved itemAnimator back on its list. When the list field is null, as it is
 * after the view binder's unbind, the step is skipped.
 */
package com.syrevo.android.reddit.things;

class ThingItemFragment$20 implements Runnable {
	final ThingItemFragment fragment;
    ThingItemFragment$20(ThingItemFragment thingitemfragment) {
        fragment = thingitemfragment;
    }

    public void run() {
        if(fragment.mRecyclerView != null) {
            fragment.mRecyclerView.setItemAnimator(fragment.itemAnimator);
        }
    }
}
