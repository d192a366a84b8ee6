package com.syrevo.android.reddit.layout.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.animator.RecyclerItemAnimator;

/**
 * Item animator that lets subclasses end individual animations right after they are scheduled.
 */
public abstract class SkippableItemAnimator extends RecyclerItemAnimator {

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // The animation is always scheduled before it may be ended, so there is one to end; the
        // super result is returned unchanged even when it ends right away.
        boolean result = super.animateRemove(holder);
        if (isSkipAnimateRemove(holder)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        if (isSkipAnimateAdd(holder)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        boolean result = super.animateMove(holder, fromX, fromY, toX, toY);
        // The move hook gets the same coordinates passed to super, so a subclass can skip based on
        // distance.
        if (isSkipAnimateMove(holder, fromX, fromY, toX, toY)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldHolder, final RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        boolean result = super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
        if (isSkipAnimateChange(oldHolder, newHolder, fromX, fromY, toX, toY)) {
            endAnimation(oldHolder);
            // newHolder may be null, so only oldHolder is ended unconditionally.
            if (newHolder != null) {
                endAnimation(newHolder);
            }
        }
        return result;
    }

    /**
     * @return true to end the remove animation of the given holder immediately.
     */
    protected boolean isSkipAnimateRemove(final RecyclerView.ViewHolder v) {
        return false;
    }

    /**
     * @return true to end the add animation of the given holder immediately.
     */
    protected boolean isSkipAnimateAdd(final RecyclerView.ViewHolder v) {
        return false;
    }

    /**
     * @return true to end the move animation of the given holder immediately.
     */
    protected boolean isSkipAnimateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    /**
     * @return true to end the change animation of both holders immediately.
     */
    protected boolean isSkipAnimateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

}
