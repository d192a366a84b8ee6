/*
 * Holds typed references to every control of the pictures widget configuration screen. Unlike the
 * other bindings, the lookups happen in the private constructor, which only inflate calls here,
 * and inflate always builds a fresh layout with no parent.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/pics_appwidget_configure.xml: the pictures widget's subreddit, refresh
 * interval, theme and content options, and its save button.
 */
public final class PicsAppWidgetConfigureBinding {

    /**
     * Typed as plain View, so any root element of the layout works.
     */
    private final View rootView;
    public final TextView subredditText;
    /**
     * Bound as plain View, like suggestSubredditButton, intervalButton and saveButton, so the
     * layout may use any view class for these ids and callers get only View methods.
     */
    public final View subredditInvisibleButton;
    public final View suggestSubredditButton;
    public final View intervalButton;
    public final TextView intervalText;
    public final RadioGroup themeRadioGroup;
    public final RadioButton themeLightRadio;
    public final RadioButton themeDarkRadio;
    public final RadioButton themeFramelessRadio;
    public final CheckBox allowOver18Checkbox;
    public final CheckBox autoPickUniqueCheckbox;
    public final CheckBox wifiOnlyCheckbox;
    public final View saveButton;

    private PicsAppWidgetConfigureBinding(View rootView) {
        this.rootView = rootView;
        // findViewById's result is cast to each field's declared type by generic inference. A view
        // of the wrong class therefore throws ClassCastException here, and a missing id leaves the
        // field null.
        this.subredditText = rootView.findViewById(R.id.subreddit_text);
        this.subredditInvisibleButton = rootView.findViewById(R.id.subreddit_invisible_button);
        this.suggestSubredditButton = rootView.findViewById(R.id.suggest_subreddit_button);
        this.intervalButton = rootView.findViewById(R.id.interval_button);
        this.intervalText = rootView.findViewById(R.id.interval_text);
        this.themeRadioGroup = rootView.findViewById(R.id.theme_radio_group);
        this.themeLightRadio = rootView.findViewById(R.id.theme_light_radio);
        this.themeDarkRadio = rootView.findViewById(R.id.theme_dark_radio);
        this.themeFramelessRadio = rootView.findViewById(R.id.theme_frameless_radio);
        this.allowOver18Checkbox = rootView.findViewById(R.id.allow_over18_checkbox);
        this.autoPickUniqueCheckbox = rootView.findViewById(R.id.auto_pick_unique_checkbox);
        this.wifiOnlyCheckbox = rootView.findViewById(R.id.wifi_only_checkbox);
        this.saveButton = rootView.findViewById(R.id.save_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static PicsAppWidgetConfigureBinding inflate(LayoutInflater inflater) {
        return new PicsAppWidgetConfigureBinding(inflater.inflate(R.layout.pics_appwidget_configure, null, false));
    }
}
