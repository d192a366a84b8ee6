/*
 * Runs a Lua UI script that builds and fills list rows, and optionally handles swipes. A single
 * Lua state is created lazily on first use. Setup opens the base, string and package libraries,
 * publishes theme values and helper objects as one global, points module lookup at the script
 * directory and sets luajava to nil. Only then does it run the script file, which defines the
 * callback functions. newView has the script build a view, then tags it with a holder and a list
 * helper that bindView reads back. onDestroy closes the state, and a later call builds a fresh one
 * and reruns the script.
 */
package com.syrevo.android.reddit.lua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.TypedValue;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.download.DownloadFragment;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.text.FontHelperLua;
import com.syrevo.android.reddit.lua.ui.text.SpanHelperLua;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.Thing;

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

public class UiScript {
    /**
     * Names of Lua global functions fetched on each call. The swipe-mode name may be null, in
     * which case swipeOnChangeSwipeMode returns 0.
     */
    private final String mBindViewFunction;
    private final String mNewViewFunction;
    private final String mSwipeOnChangeSwipeModeFunction;
    private final String mSwipeOnDismissFunction;
    private final Activity mActivity;
    private final File mScriptDirectory;
    private final String mUiLuaScriptFilename;
    private final ThingsArrayAdapter mAdapter;
    private final ListFragment mFragment;
    /**
     * First swipe mode returned by the script, reused for every later thing. It stays null until
     * that first call.
     */
    private Integer mCachedSwipeMode;
    /**
     * Created on demand by getLuaState and set back to null by onDestroy.
     */
    private LuaState luaState;

    public UiScript(final String uiLuaScriptFilename, final String newViewFunction, final String bindViewFunction, final String swipeOnChangeSwipeModeFunction, final String swipeOnDismissFunction, final ListFragment fragment, final File scriptDirectory, final ThingsArrayAdapter adapter) {
        super();

        mUiLuaScriptFilename = uiLuaScriptFilename;
        mNewViewFunction = newViewFunction;
        mBindViewFunction = bindViewFunction;
        mSwipeOnChangeSwipeModeFunction = swipeOnChangeSwipeModeFunction;
        mSwipeOnDismissFunction = swipeOnDismissFunction;
        mFragment = fragment;
        // The activity is read once here, so the fragment must already be attached when this
        // object is built.
        mActivity = fragment.getActivity();
        mScriptDirectory = scriptDirectory;
        mAdapter = adapter;
    }

    private String getLuaScript(final InputStream is) {
        Scanner s = null;

        try
        {
            s = new Scanner(is);

            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token. An empty stream has no token, and next throws.
            return s.useDelimiter("\\A").next();
        }
        finally
        {
            if (s != null) s.close();
        }
    }

    private String getLuaScriptFromAsset(final String resName) {
        try {
            return getLuaScript(mActivity.getAssets().open(resName));
        }
        catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    private LuaState getLuaState() throws LuaException {
        if (this.luaState == null) {
            // If the script fails to load below, luaState stays set, so later calls reuse this
            // state without trying the load again. The script runs last so that its top-level code
            // already sees the globals and the module path.
            this.luaState = LuaStateFactory.newLuaState();

            // Open base library
            this.luaState.openBase();

            // Open additional libraries we need
            this.luaState.openString();
            this.luaState.openPackage();

            // Push the globals.
            initGlobals(this.luaState);
            // Make external files included later available
            initModulePath(this.luaState);
            // Remove access to luajava from scripts
            secureLuajava(this.luaState);
            // Load the ui script
            loadScriptFile(this.luaState, this.getUiLuaScriptFile());
        }

        return this.luaState;
    }

    private String getUiLuaScript() {
        try {
            return getLuaScript(new FileInputStream(getUiLuaScriptFile()));
        }
        catch (final FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private File getUiLuaScriptFile() {
        return new File(mScriptDirectory, this.getUiLuaScriptFilename());
    }

    private String getUiLuaScriptFilename() {
        return mUiLuaScriptFilename;
    }

    private void initGlobals(final LuaState luaState) throws LuaException {
        final LuaGlobals globals = new LuaGlobals();

        // Get the text sizes.
        final int textSizeLarge = queryTextSize(android.R.attr.textAppearanceLarge, mActivity);
        final int textSizeMedium = queryTextSize(android.R.attr.textAppearanceMedium, mActivity);
        final int textSizeSmall = queryTextSize(android.R.attr.textAppearanceSmall, mActivity);

        globals.TEXT_SIZE_LARGE = textSizeLarge;
        globals.TEXT_SIZE_MEDIUM = textSizeMedium;
        globals.TEXT_SIZE_SMALL = textSizeSmall;

        // Get the text colors.
        final int textColorPrimary = queryColor(android.R.attr.textColorPrimary, mActivity);
        final int textColorSecondary = queryColor(android.R.attr.textColorSecondary, mActivity);

        globals.TEXT_COLOR_PRIMARY = textColorPrimary;
        globals.TEXT_COLOR_SECONDARY = textColorSecondary;

        // Get the item background.
        globals.ACTIONBAR_ITEM_BACKGROUND = AppSettings.getInstance().isLightTheme() ? R.drawable.item_background_holo_light : R.drawable.item_background_holo_dark;
        globals.SELECTABLE_ITEM_BACKGROUND = ThemeHelper.getSelectableItemBackground(mActivity.getTheme());

        // Pass helpers.
        globals.Fonts = new FontHelperLua(mScriptDirectory);
        globals.Spans = new SpanHelperLua();
        globals.Toasts = new ToastHelperLua(mActivity);
        // The fragment must be a DownloadFragment, or this cast throws the first time the Lua
        // state is built.
        globals.SaveImage = new SaveImageHelperLua((DownloadFragment)mFragment);

        // Scripts reach every value above as a field of this one global object.
        setGlobal(luaState, "redditisfun", globals);
    }

    private void initModulePath(final LuaState luaState) {
        // Make external files included later available.
        luaState.LdoString("package.cpath = '" + mScriptDirectory.getPath() + "/?.so'");
        luaState.LdoString("package.path = '" + mScriptDirectory.getPath() + "/?.lua'");
    }

    private void loadScript(final LuaState luaState, final String script) throws LuaException {
        int ret = luaState.LloadString(script);

        if (ret == 0) {
            ret = luaState.pcall(0, 0, 0);
        }

        if (ret != 0) {
            throw new LuaException("Lua error: " + luaState.toString(-1));
        }
    }

    private void loadScriptFile(final LuaState luaState, final File luaScriptFile) throws LuaException {
        // LloadFile only compiles the file, and pcall(0, 0, 0) then runs it with no arguments, no
        // results and no message handler. A nonzero code from either step leaves the error message
        // on top of the stack, which is read at index -1.
        int ret = luaState.LloadFile(luaScriptFile.getAbsolutePath());

        if (ret == 0) {
            ret = luaState.pcall(0, 0, 0);
        }

        if (ret != 0) {
            throw new LuaException("Lua error: " + luaState.toString(-1));
        }
    }

    private int queryColor(final int attr, final Context context) {
        final TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedvalueattr, true);

        // The color is read through the resource id that the resolved attribute reports, so the
        // attribute must point at a color resource.
        return context.getResources().getColor(typedvalueattr.resourceId);
    }

    private int queryTextSize(final int attr, final Context context) {
        final TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedvalueattr, true);

        // A reference names a text appearance style, whose textSize is read in pixels, or -1 if it
        // has none. A plain dimension is converted using the display metrics. Any other type
        // throws.
        if (typedvalueattr.type == TypedValue.TYPE_REFERENCE) {
            final int[] attribute = new int[] { android.R.attr.textSize };
            final TypedArray array = context.obtainStyledAttributes(typedvalueattr.data, attribute);
            final int ret = array.getDimensionPixelSize(0, -1);

            // The size is read before recycling because the TypedArray must not be used
            // afterwards.
            array.recycle();

            return ret;
        }

        if (typedvalueattr.type == TypedValue.TYPE_DIMENSION) {
            return TypedValue.complexToDimensionPixelSize(typedvalueattr.data, context.getResources().getDisplayMetrics());
        }

        throw new IllegalArgumentException("unhandled TypedValue.type " + typedvalueattr.type);
    }

    private void secureLuajava(final LuaState luaState) {
        // Runs after globals and the module path are set and before the script loads, so the
        // script sees luajava as nil.
        luaState.LdoString("luajava = nil");
    }

    private void setGlobal(final LuaState luaState, final String name, final Object value) throws LuaException {
        // pushObjectValue puts the Java object on the Lua stack, and setGlobal pops it into the
        // named global.
        luaState.pushObjectValue(value);
        luaState.setGlobal(name);
    }

    public void bindView(final View v, final Thing thing, final int position, Bundle b) {
        // A null bundle is replaced by the shared empty bundle, so toLua always receives one.
        if (b == null)
            b = Bundle.EMPTY;

        // Both tags are set only by newView, so v must be a view that newView returned.
        final ViewHolderLua holder = (ViewHolderLua)v.getTag(R.id.TAG_HOLDER_LUA);

        if (holder == null) {
            throw new IllegalStateException("View " + v + " has null Holder Tag, thing=" + thing + " position=" + position);
        }

        final ListHelperLua listHelper = (ListHelperLua)v.getTag(R.id.TAG_LIST_HELPER);

        if (listHelper == null) {
            throw new IllegalStateException("View " + v + " has null ListHelper Tag, thing=" + thing + " position=" + position);
        }

        try {
            final LuaObject luaCallback = getLuaState().getLuaObject(mBindViewFunction);
            final ThingLua thingLua = thing != null ? thing.toLua(b) : null;

            // Both helpers are updated for this row before the script is called, so the script
            // sees this thing and position rather than those of the row the view showed last.
            holder.onPreBindView(thingLua, mFragment);
            listHelper.onPreBindView(position, mFragment.getListView());

            // The bind function receives the holder's scriptable form, the Lua thing (null when
            // thing is null) and the list helper, and returns no values.
            luaCallback.call(new Object[] { holder.getScriptable(), thingLua, listHelper }, 0);
        }
        catch (final LuaException e) {
            throw new RuntimeException(e);
        }
    }

    public View newView() {
        final ViewHolderLua holder = new ViewHolderLua(mActivity, mScriptDirectory);
        final ViewBuilderLua builder = new ViewBuilderLua(mActivity, holder, mScriptDirectory);

        try {
            final LuaObject luaCallback = getLuaState().getLuaObject(mNewViewFunction);

            luaCallback.call(new Object[] { builder.getScriptable() }, 0);
        } catch (final LuaException e) {
            throw new RuntimeException(e);
        }

        final View root = builder.getBuiltView();

        root.setTag(R.id.TAG_HOLDER_LUA, holder);
        // Each row gets its own ListHelperLua over the shared adapter, so bindView can set one
        // row's position without affecting other rows.
        root.setTag(R.id.TAG_LIST_HELPER, new ListHelperLua(mAdapter));

        return root;
    }

    public void onDestroy() {
        if (this.luaState != null) {
            // Clearing the field lets getLuaState build and load a fresh state if the script is
            // used again.
            this.luaState.close();
            this.luaState = null;
        }
    }

    public int swipeOnChangeSwipeMode(final ThingLua thing) {
        final int ret;

        // Once a mode is cached, the thing argument is ignored. If the first call returns 2.0,
        // every later call returns 2.
        if (mCachedSwipeMode != null)
            ret = mCachedSwipeMode.intValue();
        else if (mSwipeOnChangeSwipeModeFunction != null)
        {
            try {
                // Lua numbers arrive as Double and the cast truncates, so 1.9 would become 1. A
                // non-number result makes the cast throw.
                mCachedSwipeMode = (int)((Double)(getLuaState().getLuaObject(mSwipeOnChangeSwipeModeFunction).call(new Object[] { thing }, 1)[0])).doubleValue();
                ret = mCachedSwipeMode.intValue();
            }
            catch (final LuaException e) {
                throw new RuntimeException(e);
            }
        }
        else
            ret = 0;

        return ret;
    }

    public void swipeOnDismiss(final ViewHolderLua holder, final ThingLua thing) {
        try {
            // Passes the holder object itself, not the scriptable form that bindView passes.
            getLuaState().getLuaObject(mSwipeOnDismissFunction).call(new Object[] { holder, thing }, 0);
        }
        catch (final LuaException e) {
            throw new RuntimeException(e);
        }
    }
}
