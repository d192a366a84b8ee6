/*
 * An EditTextPreference that also carries an input type, hint, suffix, maximum length and
 * single-line flag, read from XML attributes when it is built. Each value comes from a styled
 * attribute array, falling back to a second attribute index and then to a constant default. The
 * values are fixed for the object's lifetime and exposed only through getters.
 */
package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.preference.EditTextPreference;

import com.syrevo.android.reddit.R;

import com.syrevo.android.reddit.styleable.InputTypeAttrs;

public class InputTypeEditTextPreference extends EditTextPreference {
    /**
     * Chains into the two-argument constructor, which resolves the default style attribute.
     */
    public InputTypeEditTextPreference(Context context) {
        this(context, null);
    }

    /**
     * Returns attr itself, not its resolved value, when the theme resolves it to a resource;
     * otherwise it returns defaultValue. So the app attribute is used over the platform one only
     * when the theme defines it.
     */
    private static int resolveAttrOrDefault(Context context, int attr, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        if (typedValue.resourceId != 0) {
            return attr;
        }
        return defaultValue;
    }

    /**
     * The inner read supplies the fallback: the value at index is used if present, otherwise the
     * one at defaultIndex, otherwise def.
     */
    private static boolean getBooleanOrDefault(TypedArray typedArray, int index, int defaultIndex, boolean def) {
        return typedArray.getBoolean(index, typedArray.getBoolean(defaultIndex, def));
    }

    private static int getIntOrDefault(TypedArray typedArray, int index, int defaultIndex, int defaultValue) {
        return typedArray.getInt(index, typedArray.getInt(defaultIndex, defaultValue));
    }

    /**
     * Same fallback order for text, with null marking an absent attribute.
     */
    private static CharSequence getTextOrDefault(TypedArray typedArray, int index, int defaultIndex) {
        CharSequence text = typedArray.getText(index);
        if (text == null) {
            text = typedArray.getText(defaultIndex);
        }
        return text;
    }

    public CharSequence getHint() {
        return hint;
    }

    public CharSequence getSuffix() {
        return suffix;
    }

    public int getInputType() {
        return inputType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    private final int inputType;
    private final CharSequence hint;
    private final CharSequence suffix;
    private final int maxLength;
    private final boolean singleLine;
    public InputTypeEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, resolveAttrOrDefault(context, R.attr.editTextPreferenceStyle, android.R.attr.editTextPreferenceStyle));
    }

    public InputTypeEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InputTypeEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Get the data from the attribute set.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, InputTypeAttrs.EDIT_TEXT_PREFERENCE_ATTRS,
                defStyleAttr, defStyleRes);

        // The indices point into InputTypeAttrs.EDIT_TEXT_PREFERENCE_ATTRS. When neither attribute
        // of a pair is set, inputType defaults to TYPE_NULL and maxLength to -1.
        inputType = getIntOrDefault(typedArray, 7, 4, InputType.TYPE_NULL);
        hint = getTextOrDefault(typedArray, 5, 3);
        suffix = getTextOrDefault(typedArray, 6, 0);
        maxLength = getIntOrDefault(typedArray, 8, 2, -1);
        singleLine = getBooleanOrDefault(typedArray, 9, 1, false);

        // Recycling returns the array to the system, so no values may be read from it after this.
        typedArray.recycle();
    }
}
