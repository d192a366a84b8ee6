/*
 * When an animation ends and the fragment is resumed, hands the pending things to the fragment's
 * page listener. It then posts that listener on the RecyclerView's next animation frame.
 */
package com.syrevo.android.reddit.things;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import androidx.core.view.ViewCompat;

import com.syrevo.android.reddit.things.objects.Thing;

import java.util.List;

class PendingThingsAnimListener extends AnimatorListenerAdapter {

    final ThingItemFragment fragment;
    PendingThingsAnimListener(ThingItemFragment f) {
        this.fragment = f;
    }

    /**
     * Set by the caller before the animation starts. It is cleared at the end even when the
     * fragment is not resumed, so that list is dropped, not shown later.
     */
    List<Thing> pendingThings;

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.isResumed()) {
            fragment.pageListener.things = pendingThings;
            ViewCompat.postOnAnimation(fragment.mRecyclerView, fragment.pageListener);
        }
        pendingThings = null;
    }
}
