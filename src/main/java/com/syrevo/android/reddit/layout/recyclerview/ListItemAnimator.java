package com.syrevo.android.reddit.layout.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of plain lists. Changed rows are redrawn in place rather than cross-faded, so a
 * row that only got new text does not flicker.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
