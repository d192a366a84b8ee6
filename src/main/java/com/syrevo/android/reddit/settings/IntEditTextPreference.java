/*
 * EditText preference that stores its value as an int rather than a string. Reads turn the stored
 * int back into text, with -1 when nothing is stored, and writes parse the entered text with
 * Integer.valueOf.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class IntEditTextPreference extends EditTextPreference {
    public IntEditTextPreference(Context context) {
        super(context);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The default string argument is ignored, so an unset preference shows "-1".
        return String.valueOf(getPersistedInt(-1));
    }

    @Override
    protected boolean persistString(String value) {
        // Empty input stores nothing and returns false, so the previous int is kept; text like
        // "12" is stored as 12.
        if (TextUtils.isEmpty(value)) return false;
        return persistInt(Integer.valueOf(value));
    }
}
