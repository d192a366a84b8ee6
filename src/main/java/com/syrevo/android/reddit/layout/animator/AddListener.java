/*
 * Receives the fade-in of one added RecyclerView item and reports its start and end to
 * RecyclerItemAnimator. At the end it removes the holder from the animator's running-add set and
 * lets the animator check whether all work is finished.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class AddListener extends ViewPropertyAnimatorListenerAdapter {
    final RecyclerItemAnimator animator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat listener;

    AddListener(RecyclerItemAnimator animator, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat listener) {
        this.animator = animator;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationCancel(View view) {
        // A cancelled fade-in would otherwise leave the view partly transparent.
        ViewCompat.setAlpha(view, 1);
    }

    @Override
    public void onAnimationEnd(View view) {
        // The property animator belongs to the view and is reused, so clearing the listener stops
        // later animations on that view from calling back into this finished add.
        listener.setListener(null);
        animator.dispatchAddFinished(holder);
        // The holder is dropped from mAddAnimations before dispatchFinishedWhenDone runs.
        animator.mAddAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
