/*
 * Forwards a Lua script's progress calls to the wrapped ProgressBar, which it keeps typed so these
 * calls need no cast of the base view.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.widget.ProgressBar;

import java.io.File;

/**
 * Wraps a ProgressBar built by a Lua script.
 */
public class ProgressBarLua extends ViewLua {

    private final ProgressBar progressBar;

    public ProgressBarLua(ProgressBar view, File baseDirectory) {
        super(view, baseDirectory);
        this.progressBar = view;
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * The bar clamps progress to its range, so a script raising the value past the old max should
     * call setMax first.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }
}
