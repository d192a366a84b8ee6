/*
 * Wraps an Android ViewGroup so the view setters of ViewLua also work on it, plus two calls that
 * apply only to groups. The constructor gives the same group to the base class and keeps a typed
 * copy here, so group-only calls need no cast.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.view.ViewGroup;

import com.syrevo.android.reddit.links.FontUtil;

import java.io.File;

public class ViewGroupLua extends ViewLua {
    
    private ViewGroup viewGroup;

    
    public ViewGroupLua(ViewGroup viewGroup, File baseDirectory) {
        super(viewGroup, baseDirectory);
        this.viewGroup = viewGroup;
    }
    
    /**
     * Maps one of three exact strings to the matching ViewGroup focus constant. Any other value,
     * null included, throws IllegalArgumentException, so a misspelt value fails at once instead of
     * leaving the old setting in place.
     */
    public void setDescendantFocusability(String descendantFocusabiliy) {
        if ("blocksDescendants".equals(descendantFocusabiliy)) {
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else if ("beforeDescendants".equals(descendantFocusabiliy)) {
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } else if ("afterDescendants".equals(descendantFocusabiliy)) {
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            throw new IllegalArgumentException("unrecognized focusability string: "+descendantFocusabiliy);
        }
    }
    
    public void setTypeface(String typeface) {
        FontUtil.applyFontRecursively(viewGroup.getContext(), viewGroup, typeface);
    }
}
