package com.syrevo.android.reddit.layout.animator;

import android.support.v4.view.ci;
import android.support.v4.view.em;
import android.support.v4.view.ez;
import android.support.v7.widget.ct;
import android.view.View;

class RemoveListener extends AnimatorListenerAdapter2 {
    final RecyclerItemAnimator animator;
    final ct holder;
    final em listener;

    RemoveListener(RecyclerItemAnimator animator, ct holder, em listener) {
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
        // The holder leaves mRemoveAnimations before dispatchFinishedWhenDone is called, so that
        // call sees this removal as ended.
        listener.a((ez)null);
        ci.c(view, 1);
        animator.dispatchRemoveFinished(holder);
        animator.mRemoveAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
