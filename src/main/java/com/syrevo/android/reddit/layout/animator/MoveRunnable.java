/*
 * Replays one batch of pending moves, passing each holder's stored left, top, right and bottom to
 * animateMoveImpl. It then empties the batch and removes it from mMovesList.
 */
package com.syrevo.android.reddit.layout.animator;

import com.syrevo.android.reddit.layout.recyclerview.AnimationInfo;

import java.util.ArrayList;

class MoveRunnable implements Runnable {
    final RecyclerItemAnimator animator;
    ArrayList<AnimationInfo> moves;

    MoveRunnable(RecyclerItemAnimator animator, ArrayList<AnimationInfo> moves) {
        this.animator = animator;
        this.moves = moves;
    }

    @Override
    public void run() {
        for (AnimationInfo moveInfo : moves) {
            animator.animateMoveImpl(moveInfo.holder, moveInfo.left, moveInfo.top, moveInfo.right, moveInfo.bottom);
        }
        // Clearing and removing the list keeps a batch from being started twice.
        moves.clear();
        animator.mMovesList.remove(moves);
    }
}
