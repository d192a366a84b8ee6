/*
 * Replaces the fragment's list with the things set on this runnable, shows the page-number toast,
 * jumps to the top, and slides the RecyclerView down into place over animDuration. It does all of
 * this only while the fragment is resumed.
 */
package com.syrevo.android.reddit.things;

import com.syrevo.android.reddit.things.objects.Thing;

import java.util.List;

class ShowThingsRunnable implements Runnable {

    List<Thing> things;
    final ThingItemFragment fragment;
    ShowThingsRunnable(ThingItemFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        if (fragment.isResumed()) {
            fragment.getThingAdapter().setThings(things);
            fragment.displayThings(things);
            // Cleared after use so the runnable holds no list. When the fragment is not resumed,
            // things is kept.
            things = null;
            fragment.showPageNumberToast();
            fragment.getRedditLayoutManager().scrollToPositionWithOffset(0, 0);

            // Slide new list in from top.
            fragment. mRecyclerView.setTranslationY(-fragment.mRecyclerView.getHeight());
            fragment. mRecyclerView.animate()
                    .translationY(0f)
                    .setDuration(fragment.animDuration)
                    .setInterpolator(ThingItemFragment.decelerateInterpolator)
                    .setListener(fragment.scrollStateListener);
        }
    }
}
