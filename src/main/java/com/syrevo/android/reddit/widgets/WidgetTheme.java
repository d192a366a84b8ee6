package com.syrevo.android.reddit.widgets;

/**
 * A widget's colours: light (dark text on a light panel) or dark. Stored by ordinal, so the order
 * of the constants must stay.
 */
public enum WidgetTheme {
    LIGHT,
    DARK;

    public boolean isDark() {
        return this == DARK;
    }
}
