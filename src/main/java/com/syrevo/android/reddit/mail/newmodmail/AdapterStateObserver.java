package com.syrevo.android.reddit.mail.newmodmail;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the adapter's selected row on the same item while rows are inserted or removed above it,
 * and drops the selection when its own row goes away.
 */
class AdapterStateObserver extends RecyclerView.AdapterDataObserver {

    private ModmailAdapter adapter;

    void attach(ModmailAdapter adapter) {
        release();
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (adapter != null && adapter.hasSelectedPosition() && positionStart <= adapter.getSelectedPosition()) {
            adapter.setSelectedPosition(adapter.getSelectedPosition() + itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (adapter == null || !adapter.hasSelectedPosition()) {
            return;
        }
        int selected = adapter.getSelectedPosition();
        if (selected >= positionStart + itemCount) {
            adapter.setSelectedPosition(selected - itemCount);
        } else if (selected >= positionStart) {
            adapter.clearSelectedPosition();
        }
    }

    void release() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(this);
            adapter = null;
        }
    }
}
