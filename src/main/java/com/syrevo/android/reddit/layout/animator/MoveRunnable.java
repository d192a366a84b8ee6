package com.syrevo.android.reddit.layout.animator;

import java.util.ArrayList;

/**
 * Runs one batch of pending moves, then empties the batch and drops it from mMovesList so it
 * cannot run twice.
 */
class MoveRunnable implements Runnable {
    final RecyclerItemAnimator animator;
    ArrayList<MoveInfo> moves;

    MoveRunnable(RecyclerItemAnimator animator, ArrayList<MoveInfo> moves) {
        this.animator = animator;
        this.moves = moves;
    }

    @Override
    public void run() {
        for (MoveInfo moveInfo : moves) {
            animator.animateMoveImpl(moveInfo.holder, moveInfo.left, moveInfo.top, moveInfo.right, moveInfo.bottom);
        }
        moves.clear();
        animator.mMovesList.remove(moves);
    }
}
