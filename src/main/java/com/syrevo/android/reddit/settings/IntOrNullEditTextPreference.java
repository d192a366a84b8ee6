/*
 * An edit-text preference that stores its text as an int. An empty field is stored as
 * Integer.MIN_VALUE and read back as empty text.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class IntOrNullEditTextPreference extends InputTypeEditTextPreference {
    @Override
    protected boolean persistString(String value) {
        // Text that Integer.parseInt cannot read, such as "abc", throws NumberFormatException here
        // rather than being stored.
        if (TextUtils.isEmpty(value)) {
            return persistInt(Integer.MIN_VALUE);
        }
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // A missing key also reads as MIN_VALUE and so as empty text; a stored 25 reads back as
        // "25".
        int value = getPersistedInt(Integer.MIN_VALUE);
        if (value == Integer.MIN_VALUE) {
            return "";
        } else {
            return String.valueOf(value);
        }
    }

    public IntOrNullEditTextPreference(Context context) {
        super(context);
    }

    public IntOrNullEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntOrNullEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntOrNullEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
