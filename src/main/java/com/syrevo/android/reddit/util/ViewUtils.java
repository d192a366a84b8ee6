package com.syrevo.android.reddit.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Enables or disables a view and every view inside it. A null view is ignored.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
