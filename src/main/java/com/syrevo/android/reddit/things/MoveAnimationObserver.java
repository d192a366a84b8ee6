package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Gives item moves in a list the given animation length. The list's current item animator, if
 * any, is set when a move is reported, so an animator swapped in later is covered too.
 */
public class MoveAnimationObserver extends RecyclerView.AdapterDataObserver {

    private final WeakReference<RecyclerView> recyclerViewRef;
    private final long moveDuration;

    public MoveAnimationObserver(RecyclerView recyclerView, long moveDuration) {
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        this.moveDuration = moveDuration;
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setMoveDuration(moveDuration);
        }
    }
}
