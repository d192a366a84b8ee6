/*
 * Slides an AppBarLayout off the top of the screen or back to rest using ViewPropertyAnimator. The
 * running hide or show animator is stored in a view tag, so a new request cancels the opposite
 * direction and a repeated request is ignored. When an animation ends, the listener classes pin
 * the final translation and clear the tag; after hideAndGone the bar is also set GONE. The
 * interpolators and the system short animation duration are cached in static fields that every
 * call shares.
 */
package com.syrevo.android.reddit.links;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.syrevo.android.reddit.R;

public class AppBarAnimator {
    private static AccelerateInterpolator accelerateInterpolator;
    private static DecelerateInterpolator decelerateInterpolator;
    /**
     * -1 means the duration has not been read yet, because getShortAnimTime reloads it while the
     * value is zero or less.
     */
    private static int shortAnimTime = -1;

    public static int getActionBarSize(Activity activity) {
        int actionBarSize = 0;
        final TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme does not define the attribute, and the
        // size then stays 0.
        if(activity.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data,
                    activity.getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }

    public static boolean isVisible(AppBarLayout layout) {
        // A float tolerance is used instead of exact equality, and only a bar at rest at 0 counts
        // as visible, so a bar at -5 during a slide is not visible.
        return Math.abs(layout.getTranslationY()) < 0.000001f;
    }

    /**
     * True once the bar is moved up by at least its own height, i.e. entirely off screen.
     */
    public static boolean isFullyHidden(AppBarLayout layout) {
        return layout.getTranslationY() <= -layout.getHeight();
    }

    public static void hide(AppBarLayout layout) {
        // The offset is the bar's own height, so a 168 px bar moves to -168; a bar not laid out
        // yet has height 0 and does not move.
        int translationY = -layout.getHeight();
        animateHide(layout, new AppBarHideListener(layout, translationY));

    }

    public static void hideAndGone(AppBarLayout layout) {
        int translationY = -layout.getHeight();
        animateHide(layout, new AppBarHideAndGoneListener(layout, translationY));
    }

    private static void animateHide(AppBarLayout layout, Animator.AnimatorListener listener) {
        final ViewPropertyAnimator animatorShow = (ViewPropertyAnimator) layout.getTag(R.id.TAG_ANIMATOR_SHOW);
        // The show animator is cancelled first so that two animators do not both drive
        // translationY, and clearing its tag lets a later show start.
        if (null != animatorShow) {
            animatorShow.cancel();
            layout.setTag(R.id.TAG_ANIMATOR_SHOW, null);
        }
        final ViewPropertyAnimator animatorHide = (ViewPropertyAnimator) layout.getTag(R.id.TAG_ANIMATOR_HIDE);
        // If the hide tag is already set, a hide is running, so a second call lets it finish
        // instead of restarting it.
        if (animatorHide == null) {
            int translationY = -layout.getHeight();
            layout.setTag(R.id.TAG_ANIMATOR_HIDE, layout
                    .animate()
                    .translationY(translationY)
                    .setInterpolator(getAccelerateInterpolator())
                    .setDuration(getShortAnimTime(layout.getContext()))
                    .setListener(listener));
        }
    }

    public static void show(AppBarLayout layout) {
        final ViewPropertyAnimator animatorHide = (ViewPropertyAnimator) layout.getTag(R.id.TAG_ANIMATOR_HIDE);
        if (null != animatorHide) {
            animatorHide.cancel();
            layout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
        }
        final ViewPropertyAnimator animatorShow = (ViewPropertyAnimator) layout.getTag(R.id.TAG_ANIMATOR_SHOW);
        if (animatorShow == null) {
            layout.setTag(R.id.TAG_ANIMATOR_SHOW, layout.animate()
                    .translationY(0)
                    .setInterpolator(getDecelerateInterpolator())
                    .setDuration(getShortAnimTime(layout.getContext()))
                    .setListener(new AppBarShowListener(layout)));
            // Setting VISIBLE undoes the GONE left by hideAndGone so that the slide-in can be
            // seen.
            layout.setVisibility(View.VISIBLE);
        }
    }

    private static AccelerateInterpolator getAccelerateInterpolator() {
        if(accelerateInterpolator == null) {
            accelerateInterpolator = new AccelerateInterpolator();
        }
        return accelerateInterpolator;
    }

    private static DecelerateInterpolator getDecelerateInterpolator() {
        if(decelerateInterpolator == null) {
            decelerateInterpolator = new DecelerateInterpolator();
        }
        return decelerateInterpolator;
    }

    private static int getShortAnimTime(Context context) {
        // The value is read once from the platform resource and is shared by hide and show.
        if (shortAnimTime <= 0) {
            shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        return shortAnimTime;
    }
}
