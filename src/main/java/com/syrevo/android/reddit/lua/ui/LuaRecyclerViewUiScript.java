/*
 * Runs a theme's Lua UI script to create and bind RecyclerView item views and to handle swipes.
 * createUiScript reads the script file and the names of its three Lua functions from the
 * ThemeManifest, and returns null when the type has no script. The Lua state is built lazily on
 * the first newView, bindView or onSwipedRecyclerViewItem call, with globals, module paths and the
 * script file loaded together, and is reused until onDestroy closes it; a later call then builds a
 * fresh one. newView stores a ViewHolderLua and a RecyclerViewHelperLua as view tags and bindView
 * requires both, so only views from newView can be bound.
 */
package com.syrevo.android.reddit.lua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.text.FontHelperLua;
import com.syrevo.android.reddit.lua.ui.text.SpanHelperLua;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaRecyclerViewUiScript {

	@NonNull private final ThingItemFragment mFragment;
    @NonNull private final Activity mActivity;
    @NonNull private final ThingsArrayAdapter mAdapter;

    @NonNull private final File mScriptDirectory;
	/**
	 * These hold names of global Lua functions defined by the script file; each call looks its
	 * function up by name in the state.
	 */
	@NonNull private final String mUiLuaScriptType;
	@NonNull private final String mUiLuaScriptFilename;
	@NonNull private final String mNewViewFunction;
    @NonNull private final String mBindViewFunction;
    @NonNull private final String mOnSwipedFunction;
	/**
	 * Created on first use by getLuaState and reset to null by onDestroy; every script call shares
	 * this one state.
	 */
	@Nullable private LuaState luaState;

	@Nullable
	public static LuaRecyclerViewUiScript createUiScript(@NonNull String uiLuaScriptType,
														 @NonNull ThemeManifest manifest,
														 @NonNull ThingItemFragment fragment,
														 @NonNull File scriptDirectory,
														 @NonNull ThingsArrayAdapter adapter) {
		// TextUtils.isEmpty covers both null and "", so either means the theme has no script of
		// this type and the caller gets null instead of an instance.
		String uiLuaScriptFilename = manifest.getScriptFile(uiLuaScriptType);
		if (TextUtils.isEmpty(uiLuaScriptFilename)) {
			return null;
		}
		return new LuaRecyclerViewUiScript(
				uiLuaScriptType,
				uiLuaScriptFilename,
				manifest.getScriptNewView(uiLuaScriptType), manifest.getScriptBindView(uiLuaScriptType),
				manifest.getScriptOnSwiped(uiLuaScriptType),
				fragment,
                scriptDirectory,
				adapter);
	}

	private LuaRecyclerViewUiScript(@NonNull String uiLuaScriptType,
									@NonNull String uiLuaScriptFilename,
									@NonNull String newView, @NonNull String bindView, @NonNull String onSwiped,
									@NonNull ThingItemFragment fragment,
									@NonNull File scriptDirectory,
									@NonNull ThingsArrayAdapter adapter) {
		mUiLuaScriptType = uiLuaScriptType;
		mUiLuaScriptFilename = uiLuaScriptFilename;
		mNewViewFunction = newView;
        mBindViewFunction = bindView;
        mOnSwipedFunction = onSwiped;

        mFragment = fragment;
		// The activity is read once here, so the fragment has to be attached already; this
		// activity then serves views, theme queries and toasts for the object's whole life.
		mActivity = fragment.getActivity();
        mScriptDirectory = scriptDirectory;
        mAdapter = adapter;
	}

    @NonNull
	public View newView() {
        // A fresh holder and builder per call, so each created view gets its own holder.
        ViewHolderLua viewHolder = new ViewHolderLua(mActivity, mScriptDirectory);
        ViewBuilderLua viewBuilder = new ViewBuilderLua(mActivity, viewHolder, mScriptDirectory);
        try {
			// The new-view function gets the scriptable builder as its only argument and no return
			// values are requested (0); the view is then taken from the builder, not from Lua.
			getLuaState().getLuaObject(mNewViewFunction)
                    .call(new Object[]{ viewBuilder.getScriptable() }, 0);
			View newView = viewBuilder.getBuiltView();
			// Keep the holder and list helper on the view; bindView() reads them back.
			newView.setTag(R.id.TAG_HOLDER_LUA, viewHolder);
            newView.setTag(R.id.TAG_LIST_HELPER, new RecyclerViewHelperLua(mAdapter));
			return newView;
        } catch (LuaException e) {
			// Script errors surface as unchecked exceptions, failing the adapter call that asked
			// for the view.
			throw new RuntimeException(e);
		}
	}

	public void bindView(View view, Thing thing, int position, Bundle iconLoaderIndexStates) {
		// Substituting Bundle.EMPTY means toLua always receives a non-null bundle.
		if (iconLoaderIndexStates == null) {
			iconLoaderIndexStates = Bundle.EMPTY;
		}
        ViewHolderLua viewHolder = (ViewHolderLua) view.getTag(R.id.TAG_HOLDER_LUA);
		RecyclerViewHelperLua listHelper = (RecyclerViewHelperLua) view.getTag(R.id.TAG_LIST_HELPER);
		// Both tags are set only in newView, so a missing one means the view was not created by
		// this script.
		if (viewHolder == null) {
			throw new IllegalStateException("View " + view + " has null Holder Tag, thing=" + thing + " position=" + position);
		}
		if (listHelper == null) {
			throw new IllegalStateException("View " + view + " has null ListHelper Tag, thing=" + thing + " position=" + position);
		}
        try {
			LuaObject luaFunctionBindView = getLuaState().getLuaObject(mBindViewFunction);
            // A null thing reaches the script as nil rather than failing here.
            ThingLua thingLua = (thing != null ? thing.toLua(iconLoaderIndexStates) : null);
			// Both pre-bind calls run before the Lua call so the holder and helper the script sees
			// refer to this item and position, not the ones the recycled view showed before.
			viewHolder.onPreBindView(thingLua, mFragment);
            listHelper.onPreBindView(position, mFragment.getRecyclerView());
            luaFunctionBindView.call(new Object[]{
					viewHolder.getScriptable(),
					thingLua,
					listHelper
			}, 0);
        } catch (LuaException e) {
            throw new RuntimeException(e);
        }
    }

	public void onSwipedRecyclerViewItem(ViewHolderLua viewHolder, ThingLua thing, int position) {
		try {
			LuaObject luaFunctionOnSwiped = getLuaState().getLuaObject(mOnSwipedFunction);
			// Unlike bindView, the ViewHolderLua itself rather than its scriptable wrapper is
			// passed, and the position is boxed to an Integer.
			luaFunctionOnSwiped.call(new Object[]{
					viewHolder,
					thing,
					position
			}, 0);
		} catch (LuaException e) {
			throw new RuntimeException(e);
		}
	}

	@NonNull
	private LuaState getLuaState() throws LuaException {
		// Order matters: libraries are opened, and the globals, module paths and luajava removal
		// are applied before the script file runs, so the script's top-level code already sees
		// those globals and can require modules from the script directory.
		if (luaState == null) {
			luaState = LuaStateFactory.newLuaState();
			luaState.openBase();
			luaState.openString();
			luaState.openPackage();
			initGlobals(luaState);
			initModulePath(luaState);
			secureLuajava(luaState);
            loadScriptFile(luaState, getUiLuaScriptFile());
		}
		return luaState;
	}

	private void initModulePath(@NonNull LuaState luaState) {
		// These assignments replace the default search locations, so require('util') looks only
		// for util.lua, or the native library util.so, inside the script directory.
		luaState.LdoString("package.cpath = '" + mScriptDirectory.getPath() + "/?.so'");
		luaState.LdoString("package.path = '" + mScriptDirectory.getPath() + "/?.lua'");
	}

	// Remove the luajava library from the script's globals.
	private void secureLuajava(@NonNull LuaState luaState) {
		luaState.LdoString("luajava = nil");
	}

	private void loadScript(@NonNull LuaState luaState, @NonNull String luaScript) throws LuaException {
		// LloadString and pcall return 0 on success; pcall runs the loaded chunk with no
		// arguments, no results and no message handler. On failure the error message is left at
		// the top of the stack (index -1) and copied into the exception.
		int result = luaState.LloadString(luaScript);
		if (result == 0) {
			result = luaState.pcall(0, 0, 0);
		}
		if (result != 0) {
			throw new LuaException("Lua error: " + luaState.toString(-1));
		}
	}

	private void loadScriptFile(@NonNull LuaState luaState, @NonNull File luaScriptFile) throws LuaException {
		// Same load-then-run sequence as loadScript, but the chunk is read from the file's
		// absolute path.
		int result = luaState.LloadFile(luaScriptFile.getAbsolutePath());
		if (result == 0) {
			result = luaState.pcall(0, 0, 0);
		}
		if (result != 0) {
			throw new LuaException("Lua error: " + luaState.toString(-1));
		}
	}

	@NonNull
	@SuppressWarnings("unused")
	private String getUiLuaScript() {
		try {
			// The stream is closed through Scanner.close in getLuaScript.
			return getLuaScript(new FileInputStream(getUiLuaScriptFile()));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

    @NonNull
	public String getUiLuaScriptType() {
		return mUiLuaScriptType;
	}

	@NonNull
	private File getUiLuaScriptFile() {
		return new File(mScriptDirectory, getUiLuaScriptFilename());
	}

	@NonNull
	private String getUiLuaScriptFilename() {
		return mUiLuaScriptFilename;
	}

	@SuppressWarnings("unused")
	@NonNull
	private String getLuaScriptFromAsset(@NonNull String assetName) {
		try {
			return getLuaScript(mActivity.getAssets().open(assetName));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@NonNull
	private String getLuaScript(@NonNull InputStream inputStream) {
		Scanner scanner = null;
		try {
			scanner = new Scanner(inputStream);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty stream makes next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
	}

	private void initGlobals(@NonNull LuaState luaState) throws LuaException {
		// Every value is computed once per Lua state and reaches the script as a field of the one
		// global object set at the end.
		LuaGlobals luaGlobals = new LuaGlobals();

		// Get platform text sizes
        int sizeLarge = queryTextSize(android.R.attr.textAppearanceLarge, mActivity);
        int sizeMedium = queryTextSize(android.R.attr.textAppearanceMedium, mActivity);
        int sizeSmall = queryTextSize(android.R.attr.textAppearanceSmall, mActivity);
        luaGlobals.TEXT_SIZE_LARGE = sizeLarge;
        luaGlobals.TEXT_SIZE_MEDIUM = sizeMedium;
        luaGlobals.TEXT_SIZE_SMALL = sizeSmall;

		// Get platform text colors
        int textPrimary = queryColor(android.R.attr.textColorPrimary, mActivity);
        int textSecondary = queryColor(android.R.attr.textColorSecondary, mActivity);
        luaGlobals.TEXT_COLOR_PRIMARY = textPrimary;
        luaGlobals.TEXT_COLOR_SECONDARY = textSecondary;

		// Get platform selectableItemBackground drawable
		luaGlobals.SELECTABLE_ITEM_BACKGROUND = ThemeHelper.getSelectableItemBackground(mActivity.getTheme());

		// Helper functions
        luaGlobals.Fonts = new FontHelperLua(mScriptDirectory);
		luaGlobals.Spans = new SpanHelperLua();
		luaGlobals.Toasts = new ToastHelperLua(mActivity);
		luaGlobals.SaveImage = new SaveImageHelperLua(mFragment);

		setGlobal(luaState, "redditisfun", luaGlobals);
	}

	private void setGlobal(@NonNull LuaState luaState, @NonNull String name, @NonNull Object object) throws LuaException {
		// pushObjectValue puts the Java object on the Lua stack and setGlobal pops it into the
		// named global.
		luaState.pushObjectValue(object);
		luaState.setGlobal(name);
	}

	private int queryTextSize(int textAppearanceId, @NonNull Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(textAppearanceId, value, true);
		int queriedSize;
		// Text appearance attributes usually resolve to a style, whose textSize is then read,
		// giving -1 if the style has none; a plain dimension is converted straight to pixels with
		// the display metrics. Any other type throws, which aborts initGlobals and with it the
		// creation of the Lua state.
		if (value.type == TypedValue.TYPE_REFERENCE) {
			int[] textSizeAttr = new int[]{
					android.R.attr.textSize
			};
			int indexOfAttrTextSize = 0;
			TypedArray typedArray = context.obtainStyledAttributes(value.data, textSizeAttr);
			queriedSize = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
			typedArray.recycle();
		} else if (value.type == TypedValue.TYPE_DIMENSION) {
			queriedSize = TypedValue.complexToDimensionPixelSize(
					value.data,
					context.getResources().getDisplayMetrics());
		} else {
			throw new IllegalArgumentException("unhandled TypedValue.type " + value.type);
		}
		return queriedSize;
	}

    private int queryColor(int colorId, Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(colorId, value, true);
		// value.resourceId is the resource the attribute points at; ContextCompat.getColor
		// resolves it, and for a color state list it returns the default color.
		return ContextCompat.getColor(context, value.resourceId);
	}

	public void onDestroy() {
		// A second call finds luaState null and does nothing; after closing, the next script call
		// builds a new state through getLuaState.
		if (luaState != null) {
			luaState.close();
			luaState = null;
		}
	}
}
