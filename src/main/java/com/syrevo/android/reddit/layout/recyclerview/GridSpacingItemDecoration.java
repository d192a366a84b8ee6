/*
 * Sets the padding around each grid item. Outer edges get the full spacing, and the gap between
 * two neighbouring columns is made of two halves that add up to about one spacing. Full-span items
 * get no padding. A single column gets full spacing on both sides. Top and bottom are halved on
 * every non-full-span item, so two stacked rows share one vertical spacing.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacingLeft;
    private int halfSpacingLeft;

    private int spacingTop;
    private int halfSpacingTop;

    private int spacingRight;
    private int halfSpacingRight;

    private int spacingBottom;
    private int halfSpacingBottom;

    public GridSpacingItemDecoration(int space) {
        this(space, space, space, space);
    }

    public GridSpacingItemDecoration(int spacingLeft, int spacingTop, int spacingRight, int spacingBottom) {
        this.spacingLeft = spacingLeft;
        this.spacingTop = spacingTop;
        this.spacingRight = spacingRight;
        this.spacingBottom = spacingBottom;

        // Integer division rounds down, so an odd spacing of 5 gives halves of 2 and a gap of 4
        // between two items.
        halfSpacingLeft = spacingLeft / 2;
        halfSpacingTop = spacingTop / 2;
        halfSpacingRight = spacingRight / 2;
        halfSpacingBottom = spacingBottom / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (gridParams.isFullSpan()) {
            outRect.set(0, 0, 0, 0); // Full-span full-width is at edge.
            return;
        }

        int spanIndex = gridParams.getSpanIndex();
        // This cast and the layout-params cast above need the parent to use these manager types.
        // Any other type throws ClassCastException.
        RedditWrapperLayoutManager layoutManager = (RedditWrapperLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        if (spanCount == 1) {
            outRect.set(spacingLeft, halfSpacingTop, spacingRight, halfSpacingBottom);
        } else {
            if (spanIndex == 0) { // at left-most
                outRect.set(spacingLeft, halfSpacingTop, halfSpacingRight, halfSpacingBottom);
            } else if (spanIndex == spanCount - 1) { // at right-most
                outRect.set(halfSpacingLeft, halfSpacingTop, spacingRight, halfSpacingBottom);
            } else {  // neither edge
                outRect.set(halfSpacingLeft, halfSpacingTop, halfSpacingRight, halfSpacingBottom);
            }
        }
    }
}
