package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the empty view instead of the list whenever the conversation list has no items.
 */
class ModmailAdapterObserver extends RecyclerView.AdapterDataObserver {

    private final ModmailAdapter adapter;
    private final View contentView;
    private final View emptyView;

    ModmailAdapterObserver(ModmailAdapter adapter, View contentView, View emptyView) {
        this.adapter = adapter;
        this.contentView = contentView;
        this.emptyView = emptyView;
    }

    @Override
    public void onChanged() {
        updateVisibility();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        updateVisibility();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        updateVisibility();
    }

    private void updateVisibility() {
        boolean empty = adapter.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
