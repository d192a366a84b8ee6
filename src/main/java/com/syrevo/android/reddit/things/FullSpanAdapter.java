/*
 * ThingHolderAdapter whose holders are laid out across every column of a
 * StaggeredGridLayoutManager.
 */
package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public abstract class FullSpanAdapter<VH extends RecyclerView.ViewHolder>
        extends ThingHolderAdapter<VH> {

    @Override
    public RecyclerView.ViewHolder createTrackedHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.createTrackedHolder(parent, viewType);
        // The parent's method runs first, so the holder is still recorded in the tracked list. Its
        // layout params are then replaced with full-width, wrap-content params marked full span,
        // discarding any it had.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }
}
