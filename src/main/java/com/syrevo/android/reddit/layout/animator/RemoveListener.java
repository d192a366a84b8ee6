/*
 * Receives one removed item's animation and reports its start and end to RecyclerItemAnimator. At
 * the end it restores full alpha and drops the holder from the running-remove set before the
 * animator's completion check.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class RemoveListener extends ViewPropertyAnimatorListenerAdapter {
    final RecyclerItemAnimator animator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat listener;

    RemoveListener(RecyclerItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat listener) {
        this.animator = animator;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(View view) {
        listener.setListener(null);
        // The removal fades the view out, so alpha goes back to 1 before the holder can be reused
        // for another item.
        ViewCompat.setAlpha(view, 1);
        animator.dispatchRemoveFinished(holder);
        animator.mRemoveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
