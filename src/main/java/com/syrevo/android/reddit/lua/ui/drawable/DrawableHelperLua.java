/*
 * Passed to a Lua drawable script's entry function so the script can create
 * StateListDrawableBuilderLua instances that resolve files against the same context and base
 * directory.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;

import java.io.File;

public class DrawableHelperLua {
    private Context context;
    private File baseDirectory;

    public DrawableHelperLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
    }

    public StateListDrawableBuilderLua StateListDrawable() {
        return new StateListDrawableBuilderLua(context, baseDirectory);
    }

}
