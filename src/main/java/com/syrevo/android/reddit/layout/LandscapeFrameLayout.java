/*
 * Measures a FrameLayout whose height can never exceed its width.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LandscapeFrameLayout extends FrameLayout {

    public LandscapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's height spec is replaced entirely: an EXACTLY 1080 width spec gives a height
     * spec of AT_MOST 1080, whatever height mode and size were offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limit the height to at most the available width.
        super.onMeasure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.AT_MOST)
        );
    }
}
