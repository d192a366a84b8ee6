package com.syrevo.android.reddit.layout.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.links.DimenUtil;

/**
 * Spaces the items of a vertical list: the horizontal spacing goes on both sides of each item,
 * the vertical spacing between items only, so the first item sits flush with the top. Spacings are
 * given in dp.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /** Vertical spacing, in dp, of the one-argument constructor. */
    private static final int DEFAULT_VERTICAL_SPACING_DP = 4;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(Context context) {
        this(context, 0, DEFAULT_VERTICAL_SPACING_DP);
    }

    public SpacingItemDecoration(Context context, int horizontalSpacingDp, int verticalSpacingDp) {
        this.horizontalSpacing = DimenUtil.dpToPx(horizontalSpacingDp, context.getResources());
        this.verticalSpacing = DimenUtil.dpToPx(verticalSpacingDp, context.getResources());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        outRect.set(horizontalSpacing, position > 0 ? verticalSpacing : 0, horizontalSpacing, 0);
    }
}
