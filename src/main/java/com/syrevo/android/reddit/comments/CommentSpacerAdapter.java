/*
 * Supplies full-span spacer rows, each an empty, non-focusable TextView whose height comes from
 * itemHeight. setItemHeight pushes a new height into holders already created, and later binds
 * apply it as well.
 */
package com.syrevo.android.reddit.comments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrevo.android.reddit.things.FullSpanAdapter;
import com.syrevo.android.reddit.things.PlainThingViewHolder;

public class CommentSpacerAdapter extends FullSpanAdapter<PlainThingViewHolder> {

    private int itemHeight;

    @Override
    protected void bindHolder(PlainThingViewHolder holder) {
        applyHeight((PlainThingViewHolder) holder);
    }

    @Override
    protected PlainThingViewHolder createHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    protected PlainThingViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setFocusable(false);
        return new PlainThingViewHolder(textView);
    }

    /**
     * TextView.setHeight fixes both the minimum and the maximum height, so a matching max height
     * means the row already has this height and the call is skipped.
     */
    protected void applyHeight(PlainThingViewHolder holder) {
        if (((TextView) holder.itemView).getMaxHeight() != itemHeight) {
            ((TextView) holder.itemView).setHeight(itemHeight);
        }
    }

    void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        for (PlainThingViewHolder holder : getHolders()) {
            applyHeight(holder);
        }
    }
}
