package com.syrevo.android.reddit.lua.ui.view;

import com.syrevo.android.reddit.layout.FitWidthImageView;

import java.io.File;

/**
 * Wraps a FitWidthImageView built by a Lua script.
 */
public class FitWidthImageViewLua extends ImageViewLua {

    public FitWidthImageViewLua(FitWidthImageView view, File baseDirectory) {
        super(view, baseDirectory);
    }
}
