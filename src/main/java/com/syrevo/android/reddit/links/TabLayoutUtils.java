/*
 * Switches a TabLayout between scrollable and fixed mode by measuring its tab strip, and ends its
 * scroll animation through reflection on a private field.
 */
package com.syrevo.android.reddit.links;

import com.google.android.material.tabs.TabLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TabLayoutUtils {

    private static Field scrollAnimatorField;
    private static Method endAnimatorMethod;

    static {
        // Any lookup failure leaves a field null, and endScrollAnimation then does nothing.
        try {
            scrollAnimatorField = TabLayout.class.getDeclaredField("scrollAnimator");
            endAnimatorMethod = android.animation.ValueAnimator.class.getDeclaredMethod("end");
        } catch (Exception e) {}
    }

    /**
     * Shows the tabs scrollable if there's too many, otherwise fill the width.
     */
    public static void updateTabMode(final TabLayout tabLayout) {
        final LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // Measuring with 0, 0 (unspecified) gives the strip its natural width while in scrollable
        // mode.
        tabStrip.measure(0, 0);

        // If the tab layout has not been measured yet its width is 0, so the tabs stay scrollable.
        if (tabStrip.getMeasuredWidth() < tabLayout.getMeasuredWidth()) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    public static void endScrollAnimation(TabLayout tabLayout) {
        if (scrollAnimatorField != null) {
            try {
                // Every reflection error is swallowed, so a missing field or method just leaves
                // the animation running.
                scrollAnimatorField.setAccessible(true);
                final Object scrollAnimator = scrollAnimatorField.get(tabLayout);
                if (scrollAnimator != null && endAnimatorMethod != null) {
                    endAnimatorMethod.invoke(scrollAnimator);
                }
            } catch (Exception e) {}
        }
    }
}
