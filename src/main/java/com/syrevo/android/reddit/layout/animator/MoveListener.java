/*
 * Receives one item's move animation and reports its start and end to RecyclerItemAnimator. If the
 * move is cancelled it clears the translation on each axis that moved. At the end it drops the
 * holder from the running-move set and lets the animator check for completion.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class MoveListener extends ViewPropertyAnimatorListenerAdapter {
    final RecyclerItemAnimator animator;
    final RecyclerView.ViewHolder holder;
    /**
     * The offsets are kept only to decide which axes the cancel handler resets.
     */
    final int deltaX;
    final int deltaY;
    final ViewPropertyAnimatorCompat listener;

    MoveListener(RecyclerItemAnimator animator, RecyclerView.ViewHolder holder, int deltaX, int deltaY, ViewPropertyAnimatorCompat listener) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchMoveStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        // An axis with zero delta was never translated, so only axes that moved are reset. For
        // example, a purely vertical move with deltaX 0 leaves translationX alone.
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, 0);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, 0);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        // The per-view animator is shared, so this detaches the listener before the move is
        // reported finished.
        listener.setListener(null);
        animator.dispatchMoveFinished(holder);
        animator.mMoveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
