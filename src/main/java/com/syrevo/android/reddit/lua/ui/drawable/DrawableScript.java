/*
 * Runs a Lua script that builds a drawable. The interpreter is created lazily on the first
 * createDrawable, with only the base and string libraries, luajava removed, and the script file
 * executed once to define its functions. createDrawable then calls the named entry function with a
 * DrawableHelperLua and expects a StateListDrawableBuilderLua back. onDestroy closes the state,
 * and a later call would build a new one.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class DrawableScript {

	private LuaState luaState;
	
	private final String mDrawableLuaScriptFilename;
	private final String mCreateDrawableFunction;
	private final Context mContext;
	private final File mScriptDirectory;

	public DrawableScript(String drawableLuaScriptFilename, String createDrawableFunction, Context context, File scriptDirectory) {
			mDrawableLuaScriptFilename = drawableLuaScriptFilename;
			mCreateDrawableFunction = createDrawableFunction;
			mContext = context;
			mScriptDirectory = scriptDirectory;
	}

	public Drawable createDrawable() {
		try {
			LuaState state = getLuaState();
			Object[] results = state.getLuaObject(mCreateDrawableFunction).call(new Object[] {
					new DrawableHelperLua(mContext, mScriptDirectory)
			}, 1);
			// The cast throws ClassCastException if the script returns anything other than a
			// builder.
			return ((StateListDrawableBuilderLua) results[0]).getDrawable();
		} catch (LuaException e) {
			throw new RuntimeException(e);
		}
	}
	
	private final LuaState getLuaState() throws LuaException {
		if (luaState == null) {
			// Create a LuaState
			luaState = LuaStateFactory.newLuaState();
			luaState.openBase();
			luaState.openString();

			initGlobals(luaState);
			
			// Disable luajava for increased security
			secureLuajava(luaState);

			// parse the file
			try {
				loadScriptFile(luaState, getDrawableLuaScriptFile());
			} catch (LuaException e) {
				// A failed load closes the half-built state, so the next call starts over instead
				// of reusing it.
				onDestroy();
				throw e;
			}
		}
		return luaState;
	}
	
	private void secureLuajava(LuaState luaState) {
		luaState.LdoString("luajava = nil");
	}
	
	private void loadScriptFile(LuaState luaState, File drawableLuaScriptFile) throws LuaException {
		int ret = luaState.LloadFile(drawableLuaScriptFile.getAbsolutePath());
		// The chunk runs with no arguments or results, which defines the script's global
		// functions. A non-zero code from loading or running leaves the error message at the stack
		// top.
		if (ret == 0){
			ret = luaState.pcall(0, 0, 0);
		}
		
		if (ret != 0) {
			throw new LuaException("Lua error: " + luaState.toString(-1));
		}
	}
	
	private File getDrawableLuaScriptFile() {
		return new File(mScriptDirectory, getDrawableLuaScriptFilename());
	}
	
	private String getDrawableLuaScriptFilename() {
		return mDrawableLuaScriptFilename;
	}

	private void initGlobals(LuaState luaState) {
		
	}

	public void onDestroy() {
		if (luaState != null) {
			luaState.close();
			luaState = null;
		}
	}
}
