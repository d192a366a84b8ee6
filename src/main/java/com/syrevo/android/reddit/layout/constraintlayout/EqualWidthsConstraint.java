package com.syrevo.android.reddit.layout.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import s.e_2;

public class EqualWidthsConstraint extends ConstraintHelper {
    public EqualWidthsConstraint(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthsConstraint(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Gives every referenced widget the width of the widest one.
    @Override
    public void q(final ConstraintLayout container) {
        // Starting at 0 means an empty id list changes nothing, and the value applied is never
        // below 0.
        int max = 0;
        for (final int id : getReferencedIds()) {
            final e_2 w = container.getViewWidget(container.getViewById(id));
            if (w.Q() > max) {
                max = w.Q();
            }
        }
        // This is a separate second pass, so every widget is compared before any of them is
        // changed.
        for (final int id : getReferencedIds()) {
            container.getViewWidget(container.getViewById(id)).F0(max);
        }
    }
}
