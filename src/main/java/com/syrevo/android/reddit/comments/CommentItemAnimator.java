/*
 * Extends the threads animator with two switches that suppress animations. When skipAddAnimations
 * is set, adds of hidden-comment-head rows are not animated. When skipChangeAnimations is set,
 * changes whose new holder is a comment row are not animated. Both flags start false and hold
 * until the setters change them, and changed comment rows keep their existing holder.
 */
package com.syrevo.android.reddit.comments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.ThreadsItemAnimator;
import com.syrevo.android.reddit.things.ThingViewType;

public class CommentItemAnimator extends ThreadsItemAnimator {

    private boolean skipAddAnimations;
    private boolean skipChangeAnimations;

    @Override
    protected boolean isSkipAnimateAdd(@NonNull RecyclerView.ViewHolder holder) {
        return skipAddAnimations && isHiddenCommentHead(holder);
    }

    @Override
    protected boolean isSkipAnimateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                          int fromLeft, int fromTop, int toLeft, int toTop) {
        return skipChangeAnimations && isCommentItem(newHolder);
    }

    /**
     * Compares view types against enum ordinals, so the adapter must use ThingViewType ordinals as
     * its view types.
     */
    private boolean isCommentItem(@Nullable RecyclerView.ViewHolder holder) {
        return holder != null && holder.getItemViewType() == ThingViewType.COMMENT_LIST_ITEM.ordinal();
    }

    private boolean isHiddenCommentHead(@Nullable RecyclerView.ViewHolder holder) {
        return holder != null && holder.getItemViewType() == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal();
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning true keeps a changed comment row on its existing holder rather than creating a
        // second holder for the change.
        return isCommentItem(viewHolder) || super.canReuseUpdatedViewHolder(viewHolder);
    }

    public void setSkipAddAnimations(boolean skipAddAnimations) {
        this.skipAddAnimations = skipAddAnimations;
    }

    public void setSkipChangeAnimations(boolean skipChangeAnimations) {
        this.skipChangeAnimations = skipChangeAnimations;
    }

}
