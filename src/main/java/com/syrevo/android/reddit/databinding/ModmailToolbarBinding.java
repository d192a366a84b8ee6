/*
 * Wraps the modmail toolbar and its subreddit spinner; ActivityModmailBinding calls bind with the
 * included toolbar view.
 */
package com.syrevo.android.reddit.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/modmail_toolbar.xml: the toolbar and its subreddit spinner.
 */
public final class ModmailToolbarBinding {

    private final Toolbar rootView;
    public final Spinner subredditSpinner;

    private ModmailToolbarBinding(Toolbar rootView, Spinner subredditSpinner) {
        this.rootView = rootView;
        this.subredditSpinner = subredditSpinner;
    }

    public Toolbar getRoot() {
        return rootView;
    }

    public static ModmailToolbarBinding bind(View rootView) {
        // The passed view must be a Toolbar, and a null view throws NullPointerException at
        // findViewById.
        return new ModmailToolbarBinding((Toolbar) rootView,
                (Spinner) rootView.findViewById(R.id.toolbar_spinner));
    }
}
