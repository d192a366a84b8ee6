/*
 * Opens the edit dialog for an InputTypeEditTextPreference and applies that preference's
 * text-field settings once the dialog view is bound. newInstance stores the key under the base
 * class's ARG_KEY, through which the base finds the preference. onBindDialogView lets the base
 * bind the field first, then adjusts that same EditText in place.
 */
package com.syrevo.android.reddit.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

/**
 * Edit dialog for an InputTypeEditTextPreference: the text field gets the preference's input
 * type, hint, maximum length and single-line setting, and its suffix is shown after the field.
 */
public class InputTypeEditTextPreferenceDialogFragment extends EditTextPreferenceDialogFragmentCompat {

    public static InputTypeEditTextPreferenceDialogFragment newInstance(String key) {
        final InputTypeEditTextPreferenceDialogFragment fragment = new InputTypeEditTextPreferenceDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        super.onBindDialogView(view);
        final EditText editText = view.findViewById(android.R.id.edit);
        // Another preference type, or a layout without android.R.id.edit, keeps the field exactly
        // as the base left it.
        if (editText == null || !(getPreference() instanceof InputTypeEditTextPreference)) {
            return;
        }
        final InputTypeEditTextPreference preference = (InputTypeEditTextPreference) getPreference();
        // TYPE_NULL, which is 0, means no type was set, so the layout's own input type stays.
        if (preference.getInputType() != InputType.TYPE_NULL) {
            editText.setInputType(preference.getInputType());
        }
        if (preference.isSingleLine()) {
            editText.setSingleLine(true);
        }
        if (preference.getMaxLength() >= 0) {
            // This replaces any filters the field had. A negative length means no limit, and 0
            // lets nothing be typed.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(preference.getMaxLength()) });
        }
        editText.setHint(preference.getHint());
        if (!TextUtils.isEmpty(preference.getSuffix()) && editText.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) editText.getParent();
            final TextView suffixView = new TextView(view.getContext());
            suffixView.setText(preference.getSuffix());
            // The suffix goes right after the field in the same parent, so a field at index 0 gets
            // its suffix at index 1.
            parent.addView(suffixView, parent.indexOfChild(editText) + 1);
        }
    }
}
