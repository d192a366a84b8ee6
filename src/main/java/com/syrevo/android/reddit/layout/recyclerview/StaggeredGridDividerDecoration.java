/*
 * Draws a divider below each visible non-full-span child of a staggered grid, only as wide as that
 * child, so each column gets its own separators. The divider starts half the item inset below the
 * child's bottom margin and is as tall as the drawable's intrinsic height.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.syrevo.android.reddit.R;

public class StaggeredGridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int inset;

    public StaggeredGridDividerDecoration(Context context, int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
        // Only half of the inset dimension is used as the gap. For an inset of 10px, the divider
        // starts 5px below the margin.
        inset = context.getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset) / 2;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This is the same params object as above, cast again to read the span flag. A layout
            // manager that is not a StaggeredGridLayoutManager makes this cast fail.
            final StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();

            // Children for which gridParams.isFullSpan() is true get no divider.
            if (!gridParams.isFullSpan()) {
                final int top = child.getBottom() + params.bottomMargin + inset;
                final int bottom = top + divider.getIntrinsicHeight();
                final int left = child.getLeft();
                final int right = child.getRight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
