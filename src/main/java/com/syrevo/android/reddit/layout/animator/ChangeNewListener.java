/*
 * Receives the animation of the incoming view in an item change and reports its start and end to
 * RecyclerItemAnimator. At the end it resets the view's alpha and translation and drops the new
 * holder from the running-change set.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class ChangeNewListener extends ViewPropertyAnimatorListenerAdapter {
    final RecyclerItemAnimator animator;
    final ChangeInfo info;
    final ViewPropertyAnimatorCompat listener;
    /**
     * The view that is reset at the end; onAnimationEnd uses this field instead of its view
     * parameter.
     */
    final View itemView;

    ChangeNewListener(RecyclerItemAnimator animator, ChangeInfo changeInfo, ViewPropertyAnimatorCompat listener, View itemView) {
        this.animator = animator;
        this.info = changeInfo;
        this.listener = listener;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(View view) {
        // false marks this as the new holder of the change, as opposed to the outgoing one.
        animator.dispatchChangeStarting(info.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View view) {
        listener.setListener(null);
        // Alpha 1 and zero translation return the view to its resting state, so a rebound or
        // recycled view does not keep the animated offsets.
        ViewCompat.setAlpha(itemView, 1);
        ViewCompat.setTranslationX(itemView, 0f);
        ViewCompat.setTranslationY(itemView, 0f);
        animator.dispatchChangeFinished(info.newHolder, false);
        animator.mChangeAnimations.remove(info.newHolder);
        animator.dispatchFinishedWhenDone();
    }
}
