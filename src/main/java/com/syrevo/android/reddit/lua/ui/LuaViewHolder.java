/*
 * RecyclerView holder whose item view is built by running the script's new-view function once per
 * holder, keeping the script type that built it.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LuaViewHolder extends RecyclerView.ViewHolder {

    private final String mScriptType;

    public LuaViewHolder(@NonNull LuaRecyclerViewUiScript luaUiScript) {
        super(luaUiScript.newView());
        mScriptType = luaUiScript.getUiLuaScriptType();
    }

    @NonNull
    public String getScriptType() {
        return mScriptType;
    }
}
