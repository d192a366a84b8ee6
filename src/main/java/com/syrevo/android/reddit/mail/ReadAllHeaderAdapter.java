package com.syrevo.android.reddit.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.FullSpanAdapter;

/**
 * The inbox list header holding the Mark All Read button. It stays in the list and shows or hides
 * its content; the button's click goes to the activity's onClickMarkAllReadButton.
 */
class ReadAllHeaderAdapter extends FullSpanAdapter<ReadAllHeaderViewHolder> {

    private boolean headerShown;

    @Override
    protected ReadAllHeaderViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_all_header, parent, false);
        return new ReadAllHeaderViewHolder(view);
    }

    @Override
    protected void bindHolder(ReadAllHeaderViewHolder holder) {
        holder.content.setVisibility(headerShown ? View.VISIBLE : View.GONE);
        holder.markAllReadButton.setVisibility(View.VISIBLE);
        holder.markAllReadProgress.setVisibility(View.GONE);
    }

    void showHeader() {
        headerShown = true;
        bindAll();
    }

    void hideHeader() {
        headerShown = false;
        bindAll();
    }

    private void bindAll() {
        for (ReadAllHeaderViewHolder holder : getHolders()) {
            bindHolder(holder);
        }
    }

    /**
     * Drops the tracked holders, which belong to the destroyed view.
     */
    void release() {
        clearHolders();
    }
}
