/*
 * Receives the animation of the outgoing view in an item change and reports its start and end with
 * the old-holder flag. At the end it resets that view's alpha and translation and removes the old
 * holder from the animator's running-change set.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class ChangeOldListener extends ViewPropertyAnimatorListenerAdapter {
    final RecyclerItemAnimator animator;
    final ChangeInfo info;
    final ViewPropertyAnimatorCompat listener;

    ChangeOldListener(RecyclerItemAnimator animator, ChangeInfo changeInfo, ViewPropertyAnimatorCompat listener) {
        this.animator = animator;
        this.info = changeInfo;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        // true marks the outgoing holder; ChangeNewListener passes false for the incoming one.
        animator.dispatchChangeStarting(info.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(View view) {
        listener.setListener(null);
        // The old view may be recycled, so the fade and slide are undone on the view passed to the
        // callback.
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setTranslationY(view, 0f);
        animator.dispatchChangeFinished(info.oldHolder, true);
        animator.mChangeAnimations.remove(info.oldHolder);
        animator.dispatchFinishedWhenDone();
    }
}
