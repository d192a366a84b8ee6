package com.syrevo.android.reddit.layout.recyclerview;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Small helpers for views inside a RecyclerView.
 */
public class RecyclerViewHelper {

    /**
     * Stops any fling or smooth scroll of the list; a null list is ignored.
     */
    public static void stopScroll(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    /**
     * A long press on an item view stops the scroll of the list holding it, so the item stays
     * under the finger while its menu opens. Views outside a RecyclerView are left alone.
     */
    public static void handleLongClick(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        stopScroll((RecyclerView) parent);
    }
}
