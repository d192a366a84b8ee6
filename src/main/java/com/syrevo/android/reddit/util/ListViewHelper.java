package com.syrevo.android.reddit.util;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewHelper {

    /**
     * Redraws the row at the given list position. List positions count the list's header views;
     * the adapter's do not, so the headers are taken off first. A position before the first row
     * (such as -1 for "nothing checked") is ignored.
     */
    public static void notifyPosition(RecyclerView.Adapter<?> adapter, ListView listView, int listPosition) {
        final int adapterPosition = listPosition - listView.getHeaderViewsCount();
        if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(adapterPosition);
        }
    }
}
