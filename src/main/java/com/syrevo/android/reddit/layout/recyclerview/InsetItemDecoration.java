package com.syrevo.android.reddit.layout.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same inset, in pixels, on all four sides.
 */
public class InsetItemDecoration extends RecyclerView.ItemDecoration {

    private final int inset;

    public InsetItemDecoration(int inset) {
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(inset, inset, inset, inset);
    }
}
