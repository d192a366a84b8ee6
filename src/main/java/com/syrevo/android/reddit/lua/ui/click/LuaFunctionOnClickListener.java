/*
 * Runs a stored Lua function when the view is clicked, passing the ViewLua wrapper set through
 * setViewLua as its only argument instead of the raw View. When no function is set, clicks do
 * nothing.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.util.Log;
import android.view.View;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

public class LuaFunctionOnClickListener implements View.OnClickListener {

	private static final String TAG = LuaFunctionOnClickListener.class.getSimpleName();
	
	private LuaObject luaFunction;
	
	private ViewLua viewLua;
	
	public void setViewLua(ViewLua viewLua) {
		this.viewLua = viewLua;
	}
	
	public void setLuaFunction(LuaObject luaFunction) {
		this.luaFunction = luaFunction;
	}
	
	@Override
	public void onClick(View v) {
		if (luaFunction != null) {
			try {
				luaFunction.call(new Object[]{ viewLua }, 0);
			} catch (LuaException e) {
				// Lua errors are logged rather than thrown out of the click dispatch.
				Log.w(TAG, e);
			}
		}
	}

}
