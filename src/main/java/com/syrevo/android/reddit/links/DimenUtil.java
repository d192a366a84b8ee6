package com.syrevo.android.reddit.links;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;

public class DimenUtil {
    /**
     * Rounds to the nearest pixel: 10dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(float dp, Resources r) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Converts a dimension specified as a String. Can be "match_parent",
     * "fill_parent", "wrap_content", a plain number (pixels), or dp/dip/sp.
     * @param r Resources object for metrics and applying dimensions
     * @return pixels or one of the special values.
     */
    public static int parseDimension(String dimension, Resources r) {
        int value;
        if ("match_parent".equals(dimension)) {
            value = LayoutParams.MATCH_PARENT;
        }
        else if ("wrap_content".equals(dimension)) {
            value = LayoutParams.WRAP_CONTENT;
        }
        else if ("fill_parent".equals(dimension)) {
            // Same value as MATCH_PARENT.
            value = -1;
        }
        else {
            // The number is everything before the last 'd', so "12dp" and "12dip" both read as 12.
            // The "sp" branch cuts at the last 's' in the same way.
            if (dimension.endsWith("dp") || dimension.endsWith("dip")) {
                value = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        Float.parseFloat(dimension.substring(0, dimension.lastIndexOf('d'))),
                        r.getDisplayMetrics()));
            } else if (dimension.endsWith("sp")) {
                value = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        Float.parseFloat(dimension.substring(0, dimension.lastIndexOf('s'))),
                        r.getDisplayMetrics()));
            } else {
                // Plain numbers are pixels and are rounded, so "12.6" gives 13. Any other suffix
                // throws NumberFormatException, and null throws NullPointerException.
                value = Math.round(Float.parseFloat(dimension));
            }
        }
        return value;
    }
}
