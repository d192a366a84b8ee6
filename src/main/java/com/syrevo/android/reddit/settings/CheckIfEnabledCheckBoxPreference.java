package com.syrevo.android.reddit.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * CheckBoxPreference which is shown unchecked while it is disabled.
 */
public class CheckIfEnabledCheckBoxPreference extends CheckBoxPreference {

    public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckIfEnabledCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckIfEnabledCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // mChecked is forced to false only for the super.onBindViewHolder call and then restored. A disabled box
        // therefore shows unchecked while its kept value stays as it was.
        boolean oldCheckedState = mChecked;
        if (!isEnabled()) {
            mChecked = false;
        }

        super.onBindViewHolder(holder);

        mChecked = oldCheckedState;
    }
}
