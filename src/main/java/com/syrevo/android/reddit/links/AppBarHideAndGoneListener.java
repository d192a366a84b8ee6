/*
 * Completes a hide started by AppBarAnimator.hideAndGone. When the animation ends, it pins the bar
 * at the given offset, clears the hide tag so a later hide can start, and takes the bar out of
 * layout with GONE.
 */
package com.syrevo.android.reddit.links;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import android.view.View;

import com.syrevo.android.reddit.R;

final class AppBarHideAndGoneListener extends AnimatorListenerAdapter {
    final AppBarLayout layout;
    final int translationY;
    AppBarHideAndGoneListener(AppBarLayout layout, int translationY) {
        this.layout = layout;
        this.translationY = translationY;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setTranslationY(translationY);
        layout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
        layout.setVisibility(View.GONE);
    }
}
