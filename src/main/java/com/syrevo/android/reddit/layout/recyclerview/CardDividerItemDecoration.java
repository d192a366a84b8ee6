/*
 * Reserves a strip below each item and draws the divider drawable into it. Both getItemOffsets and
 * onDraw take the strip's height from getDividerHeight, so the gap and the drawn divider always
 * match. A missing drawable gives a zero gap and draws nothing.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable below every item, for cards on a dark background.
 */
public class CardDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public CardDividerItemDecoration(Context context, @DrawableRes int dividerRes) {
        divider = ContextCompat.getDrawable(context, dividerRes);
    }

    private int getDividerHeight() {
        // A drawable with no intrinsic height still gets one pixel: an intrinsic height of -1
        // gives max(1, -1) = 1.
        return divider != null ? Math.max(1, divider.getIntrinsicHeight()) : 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, getDividerHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int height = getDividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the divider under an item while an animation moves it.
            int top = child.getBottom() + (int) child.getTranslationY();
            divider.setBounds(child.getLeft(), top, child.getRight(), top + height);
            divider.draw(c);
        }
    }
}
