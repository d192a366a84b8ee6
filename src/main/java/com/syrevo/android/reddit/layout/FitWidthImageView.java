/*
 * Sizes an image view so it fills the measured width and takes a height that keeps the drawable's
 * aspect ratio, capped by the view's max height. When there is no drawable, or its intrinsic width
 * is not positive, measuring falls back to the standard ImageView behaviour.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FitWidthImageView extends ImageView {
    public FitWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWidthImageView(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d != null){
            final int width = d.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1, and zero would divide by zero below, so
            // only a positive width takes the scaled path.
            if (width > 0) {
                // Scale the height to keep the drawable's aspect ratio at the measured width
                final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                final int height = d.getIntrinsicHeight() * measuredWidth / width;
                // Example: a 200x100 drawable measured at width 400 gives 100*400/200 = 200 high,
                // unless getMaxHeight() is smaller. The width is taken from the spec's size
                // whatever its mode.
                setMeasuredDimension(measuredWidth, Math.min(getMaxHeight(), height));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
