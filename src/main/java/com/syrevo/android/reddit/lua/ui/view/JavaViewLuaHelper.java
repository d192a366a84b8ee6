package com.syrevo.android.reddit.lua.ui.view;

import android.view.View;

/**
 * Java-side access to the View behind a Lua wrapper; scripts never see this class.
 */
public final class JavaViewLuaHelper {

    private JavaViewLuaHelper() {
    }

    public static View getView(ViewLua viewLua) {
        return viewLua.view;
    }
}
