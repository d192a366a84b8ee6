package com.syrevo.android.reddit.styleable;

import com.syrevo.android.reddit.R;

/**
 * Attribute sets read by custom views and preferences.
 */
public final class InputTypeAttrs {

    private InputTypeAttrs() {
    }

    /**
     * The attributes of InputTypeEditTextPreference (res/values/attrs.xml), sorted as
     * obtainStyledAttributes needs them: 0 suffix fallback, 1 single-line fallback, 2 max-length
     * fallback, 3 hint fallback, 4 input-type fallback, 5 hint, 6 suffix, 7 input type, 8 max
     * length, 9 single line.
     */
    public static final int[] EDIT_TEXT_PREFERENCE_ATTRS = R.styleable.InputTypeEditTextPreference;
}
