/*
 * Runs one batch of pending additions, starting an add animation for each holder. Then it empties
 * the batch and removes it from the animator's mAdditionsList.
 */
package com.syrevo.android.reddit.layout.animator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class AddRunnable implements Runnable {
    final RecyclerItemAnimator animator;
    ArrayList<RecyclerView.ViewHolder> additions;

    AddRunnable(RecyclerItemAnimator animator, ArrayList<RecyclerView.ViewHolder> additions) {
        this.animator = animator;
        this.additions = additions;
    }

    @Override
    public void run() {
        for (RecyclerView.ViewHolder holder : additions) {
            animator.animateAddImpl(holder);
        }
        // The list is both cleared and removed, so the same batch cannot be run a second time.
        additions.clear();
        animator.mAdditionsList.remove(additions);
    }
}
