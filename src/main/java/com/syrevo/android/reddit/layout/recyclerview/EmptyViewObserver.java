package com.syrevo.android.reddit.layout.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Switches between a content view and an empty-state view as the adapter's data changes: the
 * empty view shows while the adapter has no items, the content view otherwise.
 */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter<?> adapter;
    private final View contentView;
    private final View emptyView;

    public EmptyViewObserver(RecyclerView.Adapter<?> adapter, View contentView, View emptyView) {
        this.adapter = adapter;
        this.contentView = contentView;
        this.emptyView = emptyView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        updateVisibility();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateVisibility();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateVisibility();
    }

    private void updateVisibility() {
        final boolean empty = adapter.getItemCount() == 0;
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
