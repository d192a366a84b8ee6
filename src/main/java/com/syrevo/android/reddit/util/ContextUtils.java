package com.syrevo.android.reddit.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

/**
 * Finds the Activity behind a Context, unwrapping ContextWrappers such as ContextThemeWrapper.
 */
public class ContextUtils {

    /**
     * Returns the Activity the context is or wraps, or null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Like findActivity, but only a FragmentActivity is returned; anything else gives null.
     */
    public static FragmentActivity toActivity(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }
}
