package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.lua.ui.text.FontHelperLua;
import com.syrevo.android.reddit.lua.ui.text.SpanHelperLua;

/**
 * The values and helpers a UI script sees as the global redditisfun, read by field name.
 */
@SuppressWarnings("unused")
public class LuaGlobals {

    public int TEXT_SIZE_LARGE;
    public int TEXT_SIZE_MEDIUM;
    public int TEXT_SIZE_SMALL;

    public int TEXT_COLOR_PRIMARY;
    public int TEXT_COLOR_SECONDARY;

    public int ACTIONBAR_ITEM_BACKGROUND;
    public int SELECTABLE_ITEM_BACKGROUND;

    public FontHelperLua Fonts;
    public SpanHelperLua Spans;
    public ToastHelperLua Toasts;
    public SaveImageHelperLua SaveImage;
}
