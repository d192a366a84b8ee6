/*
 * Adapter observer that shows either a placeholder view or the content view, depending on whether
 * the ThingsArrayAdapter holds any things. It checks again after full data-set changes, inserts
 * and removes, the only notifications that can change the count. Item changes and moves do not
 * trigger it.
 */
package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    private final ThingsArrayAdapter adapter;
    private final View contentView;
    private final View emptyView;

    public EmptyViewObserver(ThingsArrayAdapter adapter, View contentView, View emptyView) {
        this.adapter = adapter;
        this.contentView = contentView;
        this.emptyView = emptyView;
    }

    @Override public void onChanged() {
        super.onChanged();
        updateVisibility();
    }

    /**
     * Afterwards exactly one of the two views is visible. The hidden one uses GONE, so it takes no
     * layout space.
     */
    protected void updateVisibility() {
        if (adapter.isThingsEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateVisibility();
    }

    @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateVisibility();
    }
}
