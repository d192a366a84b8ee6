package com.syrevo.android.reddit.layout.recyclerview;

import android.support.v7.widget.ct;

/**
 * Item animator that lets subclasses end individual animations right after they are scheduled.
 */
public abstract class SkippableItemAnimator extends ItemAnimator {

    @Override
    public boolean animateRemove(final ct holder) {
        // The animation is always scheduled before it may be ended, so there is one to end; the
        // super result is returned unchanged even when it ends right away.
        boolean result = super.animateRemove(holder);
        if (isSkipAnimateRemove(holder)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateAdd(final ct holder) {
        boolean result = super.animateAdd(holder);
        if (isSkipAnimateAdd(holder)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateMove(final ct holder, int fromX, int fromY, int toX, int toY) {
        boolean result = super.animateMove(holder, fromX, fromY, toX, toY);
        // The move hook gets the same coordinates passed to super, so a subclass can skip based on
        // distance.
        if (isSkipAnimateMove(holder, fromX, fromY, toX, toY)) {
            endAnimation(holder);
        }
        return result;
    }

    @Override
    public boolean animateChange(final ct oldHolder, final ct newHolder, int fromX, int fromY, int toX, int toY) {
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
    protected boolean isSkipAnimateRemove(final ct v) {
        return false;
    }

    /**
     * @return true to end the add animation of the given holder immediately.
     */
    protected boolean isSkipAnimateAdd(final ct v) {
        return false;
    }

    /**
     * @return true to end the move animation of the given holder immediately.
     */
    protected boolean isSkipAnimateMove(final ct holder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

    /**
     * @return true to end the change animation of both holders immediately.
     */
    protected boolean isSkipAnimateChange(ct oldHolder, ct newHolder, int fromX, int fromY, int toX, int toY) {
        return false;
    }

}
