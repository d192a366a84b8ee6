package com.syrevo.android.reddit.layout.animator;

import android.support.v7.widget.ct;

import java.util.ArrayList;

/**
 * Runs one batch of pending additions, then empties it and drops it from mAdditionsList so it
 * cannot run twice.
 */
class AddRunnable implements Runnable {
    final RecyclerItemAnimator animator;
    ArrayList<ct> additions;

    AddRunnable(RecyclerItemAnimator animator, ArrayList<ct> additions) {
        this.animator = animator;
        this.additions = additions;
    }

    @Override
    public void run() {
        for (ct holder : additions) {
            animator.animateAddImpl(holder);
        }
        additions.clear();
        animator.mAdditionsList.remove(additions);
    }
}
