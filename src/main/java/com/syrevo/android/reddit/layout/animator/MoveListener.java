package com.syrevo.android.reddit.layout.animator;

import android.support.v4.view.ci;
import android.support.v4.view.em;
import android.support.v4.view.ez;
import android.support.v7.widget.ct;
import android.view.View;

class MoveListener extends AnimatorListenerAdapter2 {
    final RecyclerItemAnimator animator;
    final ct holder;
    final int deltaX;
    final int deltaY;
    final em listener;

    MoveListener(RecyclerItemAnimator animator, ct holder, int deltaX, int deltaY, em listener) {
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
        if (deltaX != 0) {
            ci.a(view, 0);
        }
        if (deltaY != 0) {
            ci.b(view, 0);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        // The holder leaves mMoveAnimations before dispatchFinishedWhenDone is called, so that
        // call sees this move as ended.
        listener.a((ez)null);
        animator.dispatchMoveFinished(holder);
        animator.mMoveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
