/*
 * A spinner that reports a selection to its listener even when the chosen position is already
 * selected. AdapterView normally stays silent in that case. This override calls onItemSelected
 * directly after the base class has applied the selection. A different position is left to the
 * base class's own notification, so the listener hears about each selection once.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

public class ReselectableAppCompatSpinner extends androidx.appcompat.widget.AppCompatSpinner {

    public ReselectableAppCompatSpinner(Context context) {
        super(context);
    }

    public ReselectableAppCompatSpinner(Context context, int mode) {
        super(context, mode);
    }

    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    @Override
    public void setSelection(int position) {
        // This must be read before super.setSelection, because afterwards the selected position
        // already equals the argument and every call would look like a reselection.
        final boolean resetSelect = position == this.getSelectedItemPosition();
        super.setSelection(position);
        // The listener is looked up again each time, so a spinner without one just selects
        // silently.
        if (resetSelect && this.getOnItemSelectedListener() != null) {
            this.getOnItemSelectedListener().onItemSelected(this, this.getSelectedView(), position, this.getSelectedItemId());
        }
    }
}
