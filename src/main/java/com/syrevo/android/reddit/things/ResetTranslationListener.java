/*
 * When an animation ends, sets the fragment's RecyclerView vertical translation back to zero, but
 * only while the fragment is resumed.
 */
package com.syrevo.android.reddit.things;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetTranslationListener extends AnimatorListenerAdapter {

    final ThingItemFragment fragment;
    ResetTranslationListener(ThingItemFragment f) {
        this.fragment = f;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.isResumed()) {
            fragment.mRecyclerView.setTranslationY(0f);
        }
    }
}
