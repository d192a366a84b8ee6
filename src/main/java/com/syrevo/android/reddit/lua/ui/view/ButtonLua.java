package com.syrevo.android.reddit.lua.ui.view;

import android.widget.Button;

import java.io.File;

/**
 * Wraps a Button built by a Lua script.
 */
public class ButtonLua extends TextViewLua {

    public ButtonLua(Button view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
