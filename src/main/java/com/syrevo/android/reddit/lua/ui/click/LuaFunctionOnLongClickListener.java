/*
 * Runs a stored Lua function on long click with the ViewLua wrapper as its argument. It reports
 * the event as consumed only when the call completes without a LuaException.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.util.Log;
import android.view.View;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

public class LuaFunctionOnLongClickListener implements View.OnLongClickListener {

	private static final String TAG = LuaFunctionOnLongClickListener.class.getSimpleName();
	
	private LuaObject luaFunction;
	
	private ViewLua viewLua;
	
	public void setViewLua(ViewLua viewLua) {
		this.viewLua = viewLua;
	}
	
	public void setLuaFunction(LuaObject luaFunction) {
		this.luaFunction = luaFunction;
	}

	@Override
	public boolean onLongClick(View v) {
		if (luaFunction != null) {
			try {
				luaFunction.call(new Object[]{ viewLua }, 0);
				return true; // the Lua function's return value is not used
			} catch (LuaException e) {
				Log.w(TAG, e);
			}
		}
		// False lets the view fall back to its normal long-click handling. This happens when no
		// function is set or when the call failed.
		return false;
	}

}
