/*
 * Builds an Android view tree from a sequence of calls: each begin call creates a container,
 * attaches it to the currently open container (or makes it the root when none is open) and pushes
 * it, each end call pops one, and each add call attaches a leaf to the top container without
 * pushing. Every created view is returned wrapped in a matching Lua wrapper that shares the base
 * directory. Views given a nonzero id get that id set and are registered in the shared
 * ViewHolderLua, so they can be looked up later. Calls must be balanced: adding a leaf or ending a
 * group while nothing is open makes the Stack throw EmptyStackException.
 */
package com.syrevo.android.reddit.lua.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.FitWidthImageView;
import com.syrevo.android.reddit.lua.ui.view.ButtonLua;
import com.syrevo.android.reddit.lua.ui.view.FitWidthImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.FrameLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.HorizontalScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.ImageButtonLua;
import com.syrevo.android.reddit.lua.ui.view.ImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.LinearLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ProgressBarLua;
import com.syrevo.android.reddit.lua.ui.view.ScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import java.io.File;
import java.util.Stack;

public class ViewBuilderLua {

    /**
     * Context used to construct every view created here.
     */
    private Context context;
    /**
     * Passed unchanged to every wrapper this builder returns.
     */
    private File baseDirectory;
    /**
     * Used only to inflate the small button on platforms before Lollipop.
     */
    private LayoutInflater layoutInflater;

    // Stack of currently open view groups
    private Stack<View> viewStack = new Stack<View>();

    /**
     * Resolves id names and records each view that has a nonzero id.
     */
    private ViewHolderLua holder;
    /**
     * The last container begun while the stack was empty; null until a begin call is made.
     */
    private View root;



    public ViewBuilderLua(Context context, ViewHolderLua holder, File baseDirectory) {
        this.context = context;
        this.holder = holder;
        this.baseDirectory = baseDirectory;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null if no container has been begun yet, and a later begin on an empty stack
     * replaces the earlier root.
     */
    public View getBuiltView() {
        return root;
    }



    /*********************************************************************/
    /** Build the scriptable version of this class */
    /*********************************************************************/

    public ScriptableViewBuilderLua getScriptable() {
        // Each call creates a new scriptable wrapper around this same builder, so all wrappers
        // share its stack and root.
        return new ScriptableViewBuilderLua(this);
    }



    /*********************************************************************/
    /** Layout-begin methods (push to view stack) **/
    /*********************************************************************/

    public LinearLayoutLua beginLinearLayout() {
        // The no-argument overloads pass id 0, which means no id is set and nothing is registered
        // in the holder.
        return beginLinearLayout(0);
    }
    public LinearLayoutLua beginLinearLayout(String idName) {
        // Names resolve through ViewHolderLua.lookupViewId: a null name gives 0 (no id), a
        // resource id name gives its resource id, and any other name falls back to its hashCode,
        // cached for later calls.
        return beginLinearLayout(holder.lookupViewId(idName));
    }
    /**
     * For example, beginLinearLayout(id) on an empty stack makes the new layout the root, pushes
     * it, and returns a LinearLayoutLua wrapping it.
     */
    public LinearLayoutLua beginLinearLayout(int id) {
        LinearLayout v = new LinearLayout(context);
        beginViewGroup(v, id);
        return new LinearLayoutLua(v, baseDirectory);
    }



    public FrameLayoutLua beginFrameLayout() {
        return beginFrameLayout(0);
    }
    public FrameLayoutLua beginFrameLayout(String idName) {
        return beginFrameLayout(holder.lookupViewId(idName));
    }
    public FrameLayoutLua beginFrameLayout(int id) {
        FrameLayout v = new FrameLayout(context);
        beginViewGroup(v, id);
        return new FrameLayoutLua(v, baseDirectory);
    }



    public ScrollViewLua beginScrollView() {
        return beginScrollView(0);
    }
    public ScrollViewLua beginScrollView(String idName) {
        return beginScrollView(holder.lookupViewId(idName));
    }
    public ScrollViewLua beginScrollView(int id) {
        ScrollView v = new ScrollView(context);
        beginViewGroup(v, id);
        return new ScrollViewLua(v, baseDirectory);
    }



    public HorizontalScrollViewLua beginHorizontalScrollView() {
        return beginHorizontalScrollView(0);
    }
    public HorizontalScrollViewLua beginHorizontalScrollView(String idName) {
        return beginHorizontalScrollView(holder.lookupViewId(idName));
    }
    public HorizontalScrollViewLua beginHorizontalScrollView(int id) {
        HorizontalScrollView v = new HorizontalScrollView(context);
        beginViewGroup(v, id);
        return new HorizontalScrollViewLua(v, baseDirectory);
    }



    /*********************************************************************/
    /** Layout end methods **/
    /*********************************************************************/
    public void endViewGroup() {
        // Pops whatever container is on top, whatever its type, so the typed end methods below
        // behave identically and need not match the begin call that opened the group.
        viewStack.pop();
    }
    public void endLinearLayout() {
        endViewGroup();
    }
    public void endFrameLayout() {
        endViewGroup();
    }
    public void endScrollView() {
        endViewGroup();
    }
    public void endHorizontalScrollView() {
        endViewGroup();
    }



    /*********************************************************************/
    /** Leaf node methods (do NOT push to view stack) **/
    /*********************************************************************/
    public ViewLua addView() {
        return addView(0);
    }
    public ViewLua addView(String idName) {
        return addView(holder.lookupViewId(idName));
    }
    public ViewLua addView(int id) {
        // Creates a plain View, for example as a spacer or divider, attached to the top container.
        View v = new View(context);
        addView(v, id);
        return new ViewLua(v, baseDirectory);
    }


    public TextViewLua addTextView() {
        return addTextView(0);
    }
    public TextViewLua addTextView(String idName) {
        return addTextView(holder.lookupViewId(idName));
    }
    public TextViewLua addTextView(int id) {
        TextView v = new TextView(context);
        addView(v, id);
        return new TextViewLua(v, baseDirectory);
    }


    public ImageViewLua addImageView() {
        return addImageView(0);
    }
    public ImageViewLua addImageView(String idName) {
        return addImageView(holder.lookupViewId(idName));
    }
    public ImageViewLua addImageView(int id) {
        ImageView v = new ImageView(context);
        addView(v, id);
        return new ImageViewLua(v, baseDirectory);
    }


    public FitWidthImageViewLua addFitWidthImageView() {
        return addFitWidthImageView(0);
    }
    public FitWidthImageViewLua addFitWidthImageView(String idName) {
        return addFitWidthImageView(holder.lookupViewId(idName));
    }
    public FitWidthImageViewLua addFitWidthImageView(int id) {
        FitWidthImageView v = new FitWidthImageView(context);
        addView(v, id);
        return new FitWidthImageViewLua(v, baseDirectory);
    }


    /**
     * Style value 0 selects the plain constructor; the Small variants pass
     * android.R.attr.progressBarStyleSmall as the default style attribute.
     */
    public ProgressBarLua addProgressBar() {
        return addProgressBar(0, 0);
    }
    public ProgressBarLua addProgressBar(String idName) {
        return addProgressBar(holder.lookupViewId(idName), 0);
    }
    public ProgressBarLua addProgressBar(int id) {
        return addProgressBar(id, 0);
    }
    public ProgressBarLua addProgressBarSmall() {
        return addProgressBar(0, android.R.attr.progressBarStyleSmall);
    }
    public ProgressBarLua addProgressBarSmall(String idName) {
        return addProgressBar(holder.lookupViewId(idName), android.R.attr.progressBarStyleSmall);
    }
    public ProgressBarLua addProgressBarSmall(int id) {
        return addProgressBar(id, android.R.attr.progressBarStyleSmall);
    }
    private ProgressBarLua addProgressBar(int id, int ds) {
        ProgressBar v;
        // A nonzero style is passed as the defStyleAttr of the three-argument constructor with
        // null attributes.
        if (ds != 0)
            v = new ProgressBar(context, null, ds);
        else
            v = new ProgressBar(context);
        addView(v, id);
        return new ProgressBarLua(v, baseDirectory);
    }



    public ButtonLua addButton() {
        return addButton(0, 0);
    }
    public ButtonLua addButton(String idName) {
        return addButton(holder.lookupViewId(idName), 0);
    }
    public ButtonLua addButton(int id) {
        return addButton(id, 0);
    }
    public ButtonLua addButtonSmall() {
        return addButton(0, android.R.attr.buttonStyleSmall);
    }
    public ButtonLua addButtonSmall(String idName) {
        return addButton(holder.lookupViewId(idName), android.R.attr.buttonStyleSmall);
    }
    public ButtonLua addButtonSmall(int id) {
        return addButton(id, android.R.attr.buttonStyleSmall);
    }
    private ButtonLua addButton(int id, int ds) {
        Button v;
        // The current top container is passed only so the inflated layout gets matching layout
        // params; attachToRoot is false because addView below does the attaching, and peek throws
        // if no container is open.
        if (ds == android.R.attr.buttonStyleSmall && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            // Inflate the small button layout on older platforms
            v = (Button) layoutInflater.inflate(R.layout.button_small_lua, (ViewGroup) viewStack.peek(), false);
        else if (ds != 0)
            v = new Button(context, null, ds);
        else
            v = new Button(context);
        addView(v, id);
        return new ButtonLua(v, baseDirectory);
    }


    /**
     * Image buttons have only no-argument and name overloads here, and their small variant always
     * uses the style attribute directly, on every platform version.
     */
    public ImageButtonLua addImageButton() {
        return addImageButton(0, 0);
    }
    public ImageButtonLua addImageButton(String idName) {
        return addImageButton(holder.lookupViewId(idName), 0);
    }
    public ImageButtonLua addImageButtonSmall() {
        return addImageButton(0, android.R.attr.buttonStyleSmall);
    }
    public ImageButtonLua addImageButtonSmall(String idName) {
        return addImageButton(holder.lookupViewId(idName), android.R.attr.buttonStyleSmall);
    }
    private ImageButtonLua addImageButton(int id, int ds) {
        ImageButton v;
        if (ds != 0)
            v = new ImageButton(context, null, ds);
        else
            v = new ImageButton(context);
        addView(v, id);
        return new ImageButtonLua(v, baseDirectory);
    }



    /*********************************************************************/
    /** Utility methods **/
    /*********************************************************************/


    private void beginViewGroup(ViewGroup vg, int id) {
        // Add as root if stack is empty
        if (viewStack.empty()) {
            // Taken only for the first group or after every open group has been ended; the group
            // is attached to no parent here.
            root = vg;
        }
        // Add to current view stack top (must be a ViewGroup, else will throw)
        else {
            // The cast holds because only ViewGroups are ever pushed.
            ViewGroup parent = (ViewGroup) viewStack.peek();
            // Added with no explicit layout params, so the parent supplies its default params.
            parent.addView(vg);
        }

        // Push to viewstack
        viewStack.push(vg);

        // Keep reference if it has an id
        if (id != 0) {
            // Registering an id that is already in the holder replaces the earlier view stored
            // under it.
            holder.put(id, vg);
            vg.setId(id);
        }
    }


    /**
     * Leaves are not pushed, so successive add calls all attach to the same open container until
     * it is ended.
     */
    private void addView(View v, int id) {
        // Add to current view stack top (must be a ViewGroup, else will throw)
        ViewGroup parent = (ViewGroup) viewStack.peek();
        // Throws EmptyStackException when no container has been begun, or when all begun
        // containers have been ended.
        parent.addView(v);

        // Keep reference if it has an id
        if (id != 0) {
            // Registration happens after the view is attached, so the holder only ever holds views
            // that are part of the tree.
            holder.put(id, v);
            v.setId(id);
        }
    }


}
