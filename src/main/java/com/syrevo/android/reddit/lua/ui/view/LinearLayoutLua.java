package com.syrevo.android.reddit.lua.ui.view;

import android.widget.LinearLayout;

import java.io.File;

/**
 * Wraps a LinearLayout built by a Lua script.
 */
public class LinearLayoutLua extends ViewGroupLua {

    private final LinearLayout linearLayout;

    public LinearLayoutLua(LinearLayout view, File baseDirectory) {
        super(view, baseDirectory);
        this.linearLayout = view;
    }

    /**
     * "vertical" stacks children top to bottom; any other string lays them out horizontally.
     */
    public void setOrientation(String orientation) {
        linearLayout.setOrientation("vertical".equals(orientation) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    /**
     * Takes the same '|'-separated names as setLayoutGravity, for the children's placement.
     */
    public void setGravity(String gravity) {
        linearLayout.setGravity(parseGravity(gravity));
    }
}
