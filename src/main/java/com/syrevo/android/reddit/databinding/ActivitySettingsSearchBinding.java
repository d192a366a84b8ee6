/*
 * Holds typed references to the settings search screen's views. inflate builds the layout with no
 * parent and passes it to bind, which casts the root to LinearLayout and finds the app bar,
 * toolbar and result frame once by id.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.syrevo.android.reddit.R;

/**
 * View binding for layout/activity_settings_search.xml: the app bar with its toolbar, and the
 * frame holding the results.
 */
public final class ActivitySettingsSearchBinding {

    private final LinearLayout rootView;
    public final AppBarLayout appBarLayout;
    /**
     * This is the androidx Toolbar, not the framework one, so the layout's view with this id must
     * be of that class for the cast in bind to succeed.
     */
    public final Toolbar toolbar;
    public final FrameLayout settingsSearchFrame;

    private ActivitySettingsSearchBinding(LinearLayout rootView, AppBarLayout appBarLayout,
                                          Toolbar toolbar, FrameLayout settingsSearchFrame) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.settingsSearchFrame = settingsSearchFrame;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsSearchBinding inflate(LayoutInflater inflater) {
        // Not attached to anything; the caller places the returned root.
        return bind(inflater.inflate(R.layout.activity_settings_search, null, false));
    }

    public static ActivitySettingsSearchBinding bind(View rootView) {
        return new ActivitySettingsSearchBinding((LinearLayout) rootView,
                (AppBarLayout) rootView.findViewById(R.id.app_bar_layout),
                (Toolbar) rootView.findViewById(R.id.toolbar),
                (FrameLayout) rootView.findViewById(R.id.settings_search_frame));
    }
}
