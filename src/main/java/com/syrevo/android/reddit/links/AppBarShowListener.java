/*
 * Completes a show started by AppBarAnimator.show. It pins the bar at translation 0 and clears the
 * show tag so that a later show can start again.
 */
package com.syrevo.android.reddit.links;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.google.android.material.appbar.AppBarLayout;

import com.syrevo.android.reddit.R;

final class AppBarShowListener extends AnimatorListenerAdapter {
    final AppBarLayout layout;
    AppBarShowListener(AppBarLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setTranslationY(0);
        layout.setTag(R.id.TAG_ANIMATOR_SHOW, null);
    }
}
