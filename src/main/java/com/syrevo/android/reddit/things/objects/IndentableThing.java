package com.syrevo.android.reddit.things.objects;

/**
 * Adds an indent level and an expanded flag, both settable, to a Thing.
 */
public interface IndentableThing extends Thing {

    public void setIndent(int i);

    public void setExpanded(boolean expanded);

    public boolean isExpanded();

    public int getIndent();

}
