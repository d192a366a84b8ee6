package com.syrevo.android.reddit.layout.animator;

import android.support.v4.view.ci;
import android.support.v4.view.em;
import android.support.v4.view.ez;
import android.view.View;

class ChangeNewListener extends AnimatorListenerAdapter2 {
    final RecyclerItemAnimator animator;
    final ChangeInfo info;
    final em listener;
    final View itemView;

    ChangeNewListener(RecyclerItemAnimator animator, ChangeInfo changeInfo, em listener, View itemView) {
        this.animator = animator;
        this.info = changeInfo;
        this.listener = listener;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchChangeStarting(info.newHolder, false);
    }

    /**
     * This acts on the itemView captured at construction rather than the callback's view. It
     * removes the new holder's half of the change from mChangeAnimations.
     */
    @Override
    public void onAnimationEnd(View view) {
        listener.a((ez)null);
        ci.c(itemView, 1);
        ci.a(itemView, 0f);
        ci.b(itemView, 0f);
        animator.dispatchChangeFinished(info.newHolder, false);
        animator.mChangeAnimations.remove(info.newHolder);
        animator.dispatchFinishedWhenDone();
    }
}
