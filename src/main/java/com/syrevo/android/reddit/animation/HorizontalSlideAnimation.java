/*
 * Slides a view in or out horizontally by moving the right margin of its LinearLayout params from
 * fromMargin to toMargin, requesting a layout each frame. The view is made visible when the
 * animation is built, so a show can be seen. A hide sets the view to GONE once the end is reached.
 * The two-argument constructor shows the view if it is not VISIBLE and hides it otherwise.
 */
package com.syrevo.android.reddit.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class HorizontalSlideAnimation extends Animation {
    
    private View view;
    private LinearLayout.LayoutParams layoutParams;
    private int fromMargin;
    private int toMargin;
    private boolean hideOnEnd = false;
    private boolean ended = false;
    
    public HorizontalSlideAnimation(View view, int duration, boolean show) {
        setDuration(duration);
        this.view = view;
        // The view's parent must give it LinearLayout.LayoutParams, or this cast throws.
        this.layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.hideOnEnd = !show;
        
        // Setup the margin values
        if (show) {
            // set from to the negative width if view is invisible
            this.fromMargin = -view.getWidth();
            // fall back to the right margin
            if (fromMargin == 0) {
                this.fromMargin = this.layoutParams.rightMargin;
            }
            this.toMargin = 0;
        } else {
            this.fromMargin = 0;
            // set to the negative width if the view is visible
            this.toMargin = -view.getWidth();
        }
        // adjust the visibility
        view.setVisibility(View.VISIBLE);
    }
    
    public HorizontalSlideAnimation(View view, int duration) {
        this(view, duration, view.getVisibility() != View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1f) {
            // Example: hiding a view 200 px wide, at time 0.25 the margin is 0 + (int)(-200 *
            // 0.25) = -50.
            int newMargin = fromMargin + (int)((toMargin - fromMargin) * interpolatedTime);
            this.layoutParams.rightMargin = newMargin;
            this.view.requestLayout();
        } else {
            // ended makes the final margin and the GONE apply only once, even if more frames
            // arrive at time 1.
            if (!ended) {
                this.layoutParams.rightMargin = toMargin;
                this.view.requestLayout();

                // hide the view if necessary
                if (hideOnEnd)
                    view.setVisibility(View.GONE);
                ended = true;
            }
        }
    }

}
