package com.syrevo.android.reddit.lua.ui.swipe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;

/**
 * Lets Lua-scripted rows be swiped in the directions their script entry in the theme manifest
 * lists; other rows do not move. Swipes go to the listener; rows are not reordered by drag.
 */
public class LuaItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final LuaRecyclerViewItemSwipeListener listener;
    private final ThemeManifest themeManifest;

    public LuaItemTouchHelperCallback(LuaRecyclerViewItemSwipeListener listener, ThemeManifest themeManifest) {
        this.listener = listener;
        this.themeManifest = themeManifest;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (themeManifest == null || !(viewHolder instanceof LuaViewHolder)) {
            return 0;
        }
        String scriptType = ((LuaViewHolder) viewHolder).getScriptType();
        return makeMovementFlags(themeManifest.getScriptDragDirectionFlags(scriptType),
                themeManifest.getScriptSwipeDirectionFlags(scriptType));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder, direction);
    }
}
