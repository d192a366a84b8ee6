/*
 * Starts every change animation in one pending batch. It then empties that batch and takes it out
 * of the animator's mChangesList.
 */
package com.syrevo.android.reddit.layout.animator;

import java.util.ArrayList;

class ChangeRunnable implements Runnable {
    final RecyclerItemAnimator animator;
    ArrayList<ChangeInfo> changes;

    ChangeRunnable(RecyclerItemAnimator animator, ArrayList<ChangeInfo> changes) {
        this.animator = animator;
        this.changes = changes;
    }

    @Override
    public void run() {
        for (ChangeInfo change : changes) {
            animator.animateChangeImpl(change);
        }
        // Emptying and removing the list means a second run does nothing.
        changes.clear();
        animator.mChangesList.remove(changes);
    }
}
