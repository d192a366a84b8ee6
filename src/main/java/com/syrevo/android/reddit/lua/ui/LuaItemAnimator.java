/*
 * Item animator that skips add, remove, move and change animations for any item whose adapter
 * position is in a shared set. RecyclerViewHelperLua adds a position and posts its removal, so the
 * skip lasts only until that posted removal runs.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.SkippableItemAnimator;

import java.util.HashSet;

public class LuaItemAnimator extends SkippableItemAnimator {

    /**
     * Matched against getAdapterPosition(), so any holder currently at a listed position is
     * skipped, whichever item it shows.
     */
    private final HashSet<Integer> mPositionsToSkipAnimationOnce = new HashSet<>();

    @Override
    protected boolean isSkipAnimateRemove(RecyclerView.ViewHolder holder) {
        return mPositionsToSkipAnimationOnce.contains(holder.getAdapterPosition());
    }

    @Override
    protected boolean isSkipAnimateAdd(RecyclerView.ViewHolder holder) {
        return mPositionsToSkipAnimationOnce.contains(holder.getAdapterPosition());
    }

    @Override
    protected boolean isSkipAnimateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return mPositionsToSkipAnimationOnce.contains(holder.getAdapterPosition());
    }

    @Override
    protected boolean isSkipAnimateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // The new holder's position is preferred; the old holder's is used only when there is no
        // new holder.
        return newHolder != null
                ? mPositionsToSkipAnimationOnce.contains(newHolder.getAdapterPosition())
                : mPositionsToSkipAnimationOnce.contains(oldHolder.getAdapterPosition());
    }

    void addPositionToSkipAnimationOnce(int position) {
        mPositionsToSkipAnimationOnce.add(position);
    }

    void removePositionToSkipAnimationOnce(int position) {
        mPositionsToSkipAnimationOnce.remove(position);
    }
}
