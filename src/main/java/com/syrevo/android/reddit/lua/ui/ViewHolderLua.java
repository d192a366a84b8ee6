package com.syrevo.android.reddit.lua.ui;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.FitWidthImageView;
import com.syrevo.android.reddit.lua.things.JavaScriptableThingLuaHelper;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.view.FitWidthImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.FrameLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.LinearLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ProgressBarLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.lua.ui.view.ViewGroupLua;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;
import com.syrevo.android.reddit.things.objects.Thing;

import java.io.File;
import java.util.HashMap;

/**
 * Holds reference to all Views in a Lua View Builder
 *
 */
public class ViewHolderLua {

    /**
     * viewMap holds raw views filled by the builder through put; viewLuaMap caches the wrappers
     * that getView creates on first request.
     */
    private SparseArray<View> viewMap;
    private SparseArray<ViewLua> viewLuaMap;
    private Context context;
    private File baseDirectory;

    public ViewHolderLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
        viewMap = new SparseArray<View>();
        viewLuaMap = new SparseArray<ViewLua>();
    }


    /********************************************************************/
    /** Named ID stuff **/
    /********************************************************************/
    private static final HashMap<String, Integer> namedIdMap = new HashMap<String, Integer>();
    /**
     * The name cache is static, so every holder shares it. Each name is resolved once per process.
     * A null name returns 0, meaning "no id". Otherwise the app's "id" resources are tried first.
     * An unknown name falls back to String.hashCode, for example "a" gives 97. That value can be
     * negative, can match another name's hash or a real resource id, and a hash of 0 leaves the
     * view unregistered.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    int lookupViewId(String idName) {
        if (idName == null) return 0;

        // Try to get cached value
        Integer id = namedIdMap.get(idName);

        // Valid value? Return it
        if (id != null) return id.intValue();

        // Look it up
        id = context.getResources().getIdentifier(idName, "id", context.getPackageName());

        // Not found? Use the hashcode :-/
        if (id == 0)
            id = idName.hashCode();

        // Cache it
        namedIdMap.put(idName, id);

        return id.intValue();
    }



    /********************************************************************/
    /** Utility stuff **/
    /********************************************************************/
    // Holds a reference to View's in the layout so that the Lua script
    // can easily modify them

    public void put(int id, View v) {
        viewMap.put(id, v);
    }

    /********************************************************************/
    /** Get the script-able version of this class **/
    /********************************************************************/
    public ScriptableViewHolderLua getScriptable() {
        return new ScriptableViewHolderLua(this);
    }



    /********************************************************************/
    /** Controller-related stuff **/
    /********************************************************************/


    /** Setup Fragment's ContextMenu for the Views **/
    public void onPreBindView(ThingLua tl, Fragment fragment) {
        // With no Thing, tags from an earlier bind stay in place.
        if (tl == null) return;

        // Get Reddit Thing
        final Thing thing = JavaScriptableThingLuaHelper.getThing(tl);

        // Set the Thing reference for the View click listeners
        final int size = viewMap.size();
        // The tag is overwritten on every bind, so click listeners see the Thing bound most
        // recently, not the one present at build time.
        for (int i = 0; i < size; i++) {
            viewMap.valueAt(i).setTag(R.id.TAG_VIEW_CLICK, thing);
        }

        // Setup Fragment's context menu for these two Views
        ViewLua vl = getView("body");
        // Only the "body" and "selftext" views get the fragment; either can be absent.
        if (vl != null)
            vl.getContextMenuOnLongClickListener().setFragment(fragment);
        vl = getView("selftext");
        if (vl != null)
            vl.getContextMenuOnLongClickListener().setFragment(fragment);

    }



    /********************************************************************/
    /** Getter  (from Java) **/
    /********************************************************************/
    public ViewLua getView(String idName) {
        return getView(lookupViewId(idName));
    }

    public ViewLua getView(int id) {
        // One wrapper per id, created lazily and reused on later calls.
        ViewLua vl = viewLuaMap.get(id);
        // Cache
        if (vl == null) {
            View v = viewMap.get(id);
            // An unregistered id, including 0, returns null and caches nothing.
            if (v == null) return null;

            // order these most to least specific view class for correct type detection
            // LinearLayout and FrameLayout must be at top of this stack

            if (v instanceof LinearLayout)
                vl = new LinearLayoutLua((LinearLayout)v, baseDirectory);
            else if (v instanceof FrameLayout)
                vl = new FrameLayoutLua((FrameLayout)v, baseDirectory);
            else if (v instanceof ViewGroup)
                vl = new ViewGroupLua((ViewGroup)v, baseDirectory);

            else if (v instanceof TextView)
                vl = new TextViewLua((TextView)v, baseDirectory);
            else if (v instanceof FitWidthImageView)
                vl = new FitWidthImageViewLua((FitWidthImageView)v, baseDirectory);
            else if (v instanceof ImageView)
                vl = new ImageViewLua((ImageView)v, baseDirectory);
            else if (v instanceof ProgressBar)
                vl = new ProgressBarLua((ProgressBar)v, baseDirectory);
            else
                vl = new ViewLua(v, baseDirectory);

            // Cache
            viewLuaMap.put(id, vl);
        }
        return vl;
    }

}
