package com.syrevo.android.reddit.lua.ui.view;

import android.widget.HorizontalScrollView;

import java.io.File;

/**
 * Wraps a HorizontalScrollView built by a Lua script.
 */
public class HorizontalScrollViewLua extends ViewGroupLua {

    public HorizontalScrollViewLua(HorizontalScrollView view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
