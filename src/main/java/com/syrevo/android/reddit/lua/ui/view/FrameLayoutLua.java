package com.syrevo.android.reddit.lua.ui.view;

import android.widget.FrameLayout;

import java.io.File;

/**
 * Wraps a FrameLayout built by a Lua script.
 */
public class FrameLayoutLua extends ViewGroupLua {

    public FrameLayoutLua(FrameLayout view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
