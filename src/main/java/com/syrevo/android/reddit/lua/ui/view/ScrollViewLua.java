package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ScrollView;

import java.io.File;

/**
 * Wraps a ScrollView built by a Lua script.
 */
public class ScrollViewLua extends ViewGroupLua {

    public ScrollViewLua(ScrollView view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
