package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ImageButton;

import java.io.File;

/**
 * Wraps an ImageButton built by a Lua script.
 */
public class ImageButtonLua extends ImageViewLua {

    public ImageButtonLua(ImageButton view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
