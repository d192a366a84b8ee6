/*
 * Holds the title and subtitle views of a two-line title whose lines each scroll horizontally
 * inside their own container. inflate builds the layout, optionally adds it to a parent, and
 * passes it to bind, which casts and looks up each view once by id.
 */
package com.syrevo.android.reddit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevo.android.reddit.R;

/**
 * View binding for layout/scrollable_title.xml: the title and subtitle, each in its own horizontal
 * scroller.
 */
public final class ScrollableTitleBinding {

    private final LinearLayout rootView;
    public final HorizontalScrollView titleContainer;
    public final TextView titleText;
    public final HorizontalScrollView subtitleContainer;
    public final TextView subtitleText;

    private ScrollableTitleBinding(LinearLayout rootView, HorizontalScrollView titleContainer,
                                   TextView titleText, HorizontalScrollView subtitleContainer,
                                   TextView subtitleText) {
        this.rootView = rootView;
        this.titleContainer = titleContainer;
        this.titleText = titleText;
        this.subtitleContainer = subtitleContainer;
        this.subtitleText = subtitleText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ScrollableTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed but attaching is off. This lets the inflater build the root's layout
        // parameters for that parent without adding the root yet.
        View root = inflater.inflate(R.layout.scrollable_title, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollableTitleBinding bind(View rootView) {
        return new ScrollableTitleBinding((LinearLayout) rootView,
                (HorizontalScrollView) rootView.findViewById(R.id.title_container),
                (TextView) rootView.findViewById(R.id.title_text),
                (HorizontalScrollView) rootView.findViewById(R.id.subtitle_container),
                (TextView) rootView.findViewById(R.id.subtitle_text));
    }
}
