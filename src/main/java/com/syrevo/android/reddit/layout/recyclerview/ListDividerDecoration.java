/*
 * Draws the theme's list divider as a horizontal strip across the list's padded width, at the top
 * edge of each visible child except the first, so lines appear only between rows. It paints under
 * the items and reserves no space for them.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public ListDividerDecoration(Context context) {
        // Reads the divider drawable from the context's theme. The array is recycled right away
        // because only the drawable is kept.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        final int dividerHeight = divider.getIntrinsicHeight();

        // First child never gets a divider
        for (int i = 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding 0.5 before the cast rounds a positive translation, so the divider follows a
            // child that is sliding vertically.
            final int translationY = (int) (child.getTranslationY() + 0.5f);
            final int top = child.getTop() - params.topMargin + translationY;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
