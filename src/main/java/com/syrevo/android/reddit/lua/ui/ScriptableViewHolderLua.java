package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

/**
 * Exposes the view lookups of {@link ViewHolderLua} to Lua scripts by delegating to it.
 */
public class ScriptableViewHolderLua {

    private ViewHolderLua delegate;

    public ScriptableViewHolderLua(ViewHolderLua viewHolderLua) {
        this.delegate = viewHolderLua;
    }

    /**
     * Lookup by string location or int id. Both forward unchanged and return whatever
     * ViewHolderLua returns.
     */
    public ViewLua getView(String location) {
        return delegate.getView(location);
    }

    public ViewLua getView(int id) {
        return delegate.getView(id);
    }
}
