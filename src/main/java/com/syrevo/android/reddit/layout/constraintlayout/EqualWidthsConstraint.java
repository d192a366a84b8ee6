/*
 * A ConstraintLayout helper that, after the container has measured its children, makes every view
 * listed in its referenced ids as wide as the widest of them. It takes two passes over the same id
 * list, the first to find the largest measured width and the second to write it back to each
 * view's layout widget.
 */
package com.syrevo.android.reddit.layout.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public class EqualWidthsConstraint extends ConstraintHelper {
    public EqualWidthsConstraint(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthsConstraint(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Gives every referenced widget the width of the widest one.
    @Override
    public void updatePostMeasure(final ConstraintLayout container) {
        // Starting from 0 means an empty id list changes nothing, and no widget is ever made
        // narrower. Example: widths 40, 75 and 60 give max 75 after this loop, and the next loop
        // sets all three to 75.
        int max = 0;
        for (final int id : getReferencedIds()) {
            final ConstraintWidget w = container.getViewWidget(container.getViewById(id));
            if (w.getWidth() > max) {
                max = w.getWidth();
            }
        }
        // The widths must all be read before any are written, since the maximum is only known once
        // the first pass is done.
        for (final int id : getReferencedIds()) {
            container.getViewWidget(container.getViewById(id)).setWidth(max);
        }
    }
}
