package com.syrevo.android.reddit.layout.animator;

import android.support.v4.view.ci;
import android.support.v4.view.em;
import android.support.v4.view.ez;
import android.support.v7.widget.ct;
import android.view.View;

class AddListener extends AnimatorListenerAdapter2 {
    final RecyclerItemAnimator animator;
    final ct holder;
    final em listener;

    AddListener(RecyclerItemAnimator animator, ct holder, em listener) {
        this.animator = animator;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchAddStarting(holder);
    }

    /**
     * Cancel only updates the view. The holder stays in mAddAnimations until onAnimationEnd
     * removes it and reports the add finished.
     */
    @Override
    public void onAnimationCancel(View view) {
        ci.c(view, 1);
    }

    @Override
    public void onAnimationEnd(View view) {
        listener.a((ez)null);
        animator.dispatchAddFinished(holder);
        animator.mAddAnimations.remove(holder);
        animator.dispatchFinishedWhenDone();
    }
}
