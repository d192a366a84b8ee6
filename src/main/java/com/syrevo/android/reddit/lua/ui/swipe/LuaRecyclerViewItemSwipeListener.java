package com.syrevo.android.reddit.lua.ui.swipe;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose Lua-scripted rows can be swiped; told which row went which way.
 */
public interface LuaRecyclerViewItemSwipeListener {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
