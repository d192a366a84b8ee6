/*
 * Completes a hide started by AppBarAnimator.hide. It pins the bar at the given offset and clears
 * the hide tag so a later hide can run, leaving the bar visible but off screen.
 */
package com.syrevo.android.reddit.links;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.google.android.material.appbar.AppBarLayout;

import com.syrevo.android.reddit.R;

final class AppBarHideListener extends AnimatorListenerAdapter {
    final AppBarLayout layout;
    final int translationY;
    AppBarHideListener(AppBarLayout layout, int translationY) {
        this.layout = layout;
        this.translationY = translationY;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setTranslationY(translationY);
        layout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
    }
}
