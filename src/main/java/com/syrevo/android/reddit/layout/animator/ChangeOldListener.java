package com.syrevo.android.reddit.layout.animator;

import android.support.v4.view.ci;
import android.support.v4.view.em;
import android.support.v4.view.ez;
import android.view.View;

class ChangeOldListener extends AnimatorListenerAdapter2 {
    final RecyclerItemAnimator animator;
    final ChangeInfo info;
    final em listener;

    ChangeOldListener(RecyclerItemAnimator animator, ChangeInfo changeInfo, em listener) {
        this.animator = animator;
        this.info = changeInfo;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchChangeStarting(info.oldHolder, true);
    }

    /**
     * Handles the old holder's half of a change. The new holder's half is removed from the same
     * mChangeAnimations set separately.
     */
    @Override
    public void onAnimationEnd(View view) {
        listener.a((ez)null);
        ci.c(view, 1);
        ci.a(view, 0f);
        ci.b(view, 0f);
        animator.dispatchChangeFinished(info.oldHolder, true);
        animator.mChangeAnimations.remove(info.oldHolder);
        animator.dispatchFinishedWhenDone();
    }
}
