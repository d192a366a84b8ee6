/*
 * Fades views in by making them visible and animating alpha to 1; the two-argument variant first
 * sets alpha to 0, so it starts from transparent and uses the shared decelerate interpolator.
 */
package com.syrevo.android.reddit.links;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class FadeUtil {

    /**
     * Starts from the view's current alpha, so a half-faded view animates only the remaining
     * distance; any TimeInterpolator is accepted despite the parameter name.
     */
    public static ViewPropertyAnimator fadeIn(final View view, long duration, TimeInterpolator accelerateDecelerateInterpolator) {
        view.setVisibility(View.VISIBLE);
        return view.animate()
                .setInterpolator(accelerateDecelerateInterpolator)
                .setDuration(duration)
                .alpha(1f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Pins alpha at exactly 1 once the animation ends.
                        view.setAlpha(1f);
                    }
                });
    }

    public static ViewPropertyAnimator fadeIn(final View view, long duration) {
        return fadeInFromTransparent(view, duration, decelerateInterpolator);
    }

    public static ViewPropertyAnimator fadeInFromTransparent(final View view, long duration, TimeInterpolator accelerateDecelerateInterpolator) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        return fadeIn(view, duration, accelerateDecelerateInterpolator);
    }

    public static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
