/*
 * Wraps one Android View with setters that take strings, numbers or LuaObject values from Lua.
 * Dimension strings pass through parseUnits to DimenUtil, gravity strings through parseGravity,
 * and non-color background strings through getDrawable, which uses baseDirectory. All lasting
 * state lives in the View's own keyed tags: reusable click and long-click listeners, the preferred
 * hidden state used by setVisible, and a map of Lua user tags. Any two wrappers around the same
 * View therefore share that state. The margin, weight and instant collapse methods cast the View's
 * layout params. They work only after a parent has given the View params of a matching type.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.animation.HorizontalSlideAnimation;
import com.syrevo.android.reddit.animation.VerticalSlideAnimation;
import com.syrevo.android.reddit.links.DimenUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.lua.things.JavaScriptableThingLuaHelper;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.click.DelegateActivityOnClickListener;
import com.syrevo.android.reddit.lua.ui.click.DelegateActivityOnLongClickListener;
import com.syrevo.android.reddit.lua.ui.click.LuaFunctionOnClickListener;
import com.syrevo.android.reddit.lua.ui.click.LuaFunctionOnLongClickListener;
import com.syrevo.android.reddit.lua.ui.drawable.DrawableLuaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.keplerproject.luajava.LuaObject;

public class ViewLua {

    private static final String TAG = ViewLua.class.getSimpleName();

    /**
     * The wrapped View. It is package-private, so other classes in this package can reach it
     * directly.
     */
    final View view;
    
    /**
     * Passed to DrawableLuaUtils so that drawable strings can be resolved against this directory.
     */
    protected final File baseDirectory;
    
    public ViewLua(View luaProxyView, File baseDirectory) {
        this.view = luaProxyView;
        this.baseDirectory = baseDirectory;
    }

    /**
     * Null or empty input clears the background. Otherwise the string is tried as a color first,
     * and only strings that Color.parseColor rejects are treated as a drawable description.
     */
    public void setBackground(String background) {
        if (TextUtils.isEmpty(background)) {
            unsetBackground();
            return;
        }
        try {
            view.setBackgroundColor(Color.parseColor(background));
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws IllegalArgumentException for a string that is not a color.
            // That exception routes the value to getDrawable instead of failing.
            view.setBackgroundDrawable(getDrawable(background));
        }
    }
    
    public void setBackground(int backgroundDrawableId) {
        view.setBackgroundResource(backgroundDrawableId);
    }
    
    public void unsetBackground() {
        // A resource id of 0 removes the current background.
        view.setBackgroundResource(0);
    }
    
    public void setLayoutSize(String widthDimen, String heightDimen) {
        setLayoutWidth(widthDimen);
        setLayoutHeight(heightDimen);
    }
    
    public void setLayoutSize(int width, int height) {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    public void setLayoutSize(float width, float height) {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    /**
     * When params exist, the width field is changed in place. Unlike the margin setters, this
     * method requests no relayout. When the View has no params yet, new ones are created with a
     * WRAP_CONTENT height.
     */
    public void setLayoutWidth(String dimen) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = parseUnits(dimen);
        } else {
            // These are plain ViewGroup.LayoutParams without margins or weight. The margin and
            // weight setters would throw ClassCastException until the params are replaced.
            params = new ViewGroup.LayoutParams(parseUnits(dimen), ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
    }
    
    /**
     * The int is used as-is, with no unit parsing: raw pixels or a negative LayoutParams constant.
     */
    public void setLayoutWidth(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
        } else {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
    }
    
    /**
     * The cast truncates toward zero. For example, 12.7 becomes 12 and -1.0 becomes -1, the
     * MATCH_PARENT value.
     */
    public void setLayoutWidth(float width) {
        setLayoutWidth((int) width);
    }
    
    /**
     * Same steps as setLayoutWidth(String), but for height. When params are missing, the new width
     * is WRAP_CONTENT.
     */
    public void setLayoutHeight(String dimen) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = parseUnits(dimen);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parseUnits(dimen));
            view.setLayoutParams(params);
        }
    }
    
    /**
     * Raw value with no unit parsing. It creates params with a WRAP_CONTENT width when none exist.
     */
    public void setLayoutHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            view.setLayoutParams(params);
        }
    }
    
    /**
     * Truncates toward zero, like setLayoutWidth(float).
     */
    public void setLayoutHeight(float height) {
        setLayoutHeight((int) height);
    }
    
    /**
     * If the params are not LinearLayout.LayoutParams, the cast throws ClassCastException. Null
     * params throw NullPointerException. No relayout is requested.
     */
    public void setLayoutWeight(float weight) {
        // We must be inside a LinearLayout when this method is called.
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
    }
    
    /**
     * The int weight is widened to float. Otherwise this is the same as the float overload.
     */
    public void setLayoutWeight(int weight) {
        // We must be inside a LinearLayout when this method is called.
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
    }
    
    public void setLayoutMargin(String dimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The dimension is parsed once and the same pixel value is used for all four sides.
        int parsedMargin = parseUnits(dimen);
        margins.setMargins(parsedMargin, parsedMargin, parsedMargin, parsedMargin);
        // Changing the params object does not notify the View on its own. Without requestLayout,
        // the new margins would not be measured.
        view.requestLayout();
    }
    
    public void setLayoutMargins(String leftDimen, String topDimen, String rightDimen, String bottomDimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Each side is parsed on its own, left to right. If parsing any side throws, no margin is
        // changed.
        margins.setMargins(parseUnits(leftDimen), parseUnits(topDimen), parseUnits(rightDimen), parseUnits(bottomDimen));
        view.requestLayout();
    }
    
    public void setLayoutMarginLeft(String dimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the left margin changes. The other three keep their current values.
        margins.leftMargin = parseUnits(dimen);
        view.requestLayout();
    }
    
    public void setLayoutMarginTop(String dimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.topMargin = parseUnits(dimen);
        view.requestLayout();
    }
    
    public void setLayoutMarginRight(String dimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.rightMargin = parseUnits(dimen);
        view.requestLayout();
    }
    
    public void setLayoutMarginBottom(String dimen) {
        // To use this method, the View must already have a LayoutParam that supports margins.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.bottomMargin = parseUnits(dimen);
        view.requestLayout();
    }
    
    /**
     * Gravity is written only for LinearLayout or FrameLayout params. Any other params type, or
     * null params, makes the call do nothing, with no error.
     */
    public void setLayoutGravity(String gravity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = parseGravity(gravity);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = parseGravity(gravity);
        }
    }
    
    /**
     * Parses the dimension and passes it to the View as a minimum width. The current layout params
     * are not touched.
     */
    public void setMinWidth(String dimen) {
        int parsedWidth = parseUnits(dimen);
        view.setMinimumWidth(parsedWidth);
    }
    
    public void setMinHeight(String dimen) {
        int parsedHeight = parseUnits(dimen);
        view.setMinimumHeight(parsedHeight);
    }
    
    /**
     * One parse is applied to all four padding sides.
     */
    public void setPadding(String dimen) {
        int parsedPadding = parseUnits(dimen);
        view.setPadding(parsedPadding, parsedPadding, parsedPadding, parsedPadding);
    }
    
    public void setPadding(String leftDimen, String topDimen, String rightDimen, String bottomDimen) {
        view.setPadding(parseUnits(leftDimen), parseUnits(topDimen), parseUnits(rightDimen), parseUnits(bottomDimen));
    }
    
    /**
     * The other three sides are read back from the View, so only the left padding changes. The
     * same pattern is used for top, right and bottom.
     */
    public void setPaddingLeft(String dimen) {
        view.setPadding(parseUnits(dimen), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
    
    public void setPaddingTop(String dimen) {
        view.setPadding(view.getPaddingLeft(), parseUnits(dimen), view.getPaddingRight(), view.getPaddingBottom());
    }
    
    public void setPaddingRight(String dimen) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), parseUnits(dimen), view.getPaddingBottom());
    }
    
    public void setPaddingBottom(String dimen) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), parseUnits(dimen));
    }

    public void setFocusable(boolean isFocusable) {
        view.setFocusable(isFocusable);
    }

    public void setClickable(boolean isClickable) {
        view.setClickable(isClickable);
    }

    public void setLongClickable(boolean isLongClickable) {
        view.setLongClickable(isLongClickable);
    }

    /**
     * Runs a one-off delegate listener right away with this View. It installs nothing, so later
     * taps are not affected.
     */
    public void onClick(String delegateActivityMethodOnclick) {
        DelegateActivityOnClickListener listener = new DelegateActivityOnClickListener();
        listener.setMethodName(delegateActivityMethodOnclick);
        listener.onClick(view);
    }

    /**
     * Reuses a delegate listener already stored under the click-listener tag, so repeated calls
     * only change the method name. A Lua-function listener stored there is replaced, and the new
     * one is stored in the tag.
     */
    public void setOnClick(String delegateActivityMethodOnclick) {
        View.OnClickListener tagClickListener = (View.OnClickListener) view.getTag(R.id.TAG_ONCLICKLISTENER);
        DelegateActivityOnClickListener lOnClick;
        if (tagClickListener instanceof DelegateActivityOnClickListener) {
            lOnClick = (DelegateActivityOnClickListener) tagClickListener;
        } else {
            lOnClick = new DelegateActivityOnClickListener();
            view.setTag(R.id.TAG_ONCLICKLISTENER, lOnClick);
        }
        lOnClick.setMethodName(delegateActivityMethodOnclick);
        view.setOnClickListener(lOnClick);
    }

    /**
     * Same reuse rule as the string overload, but for Lua-function listeners. An existing delegate
     * listener in the tag is replaced by a new Lua one.
     */
    public void setOnClick(LuaObject obj) {
        View.OnClickListener tagClickListener = (View.OnClickListener) view.getTag(R.id.TAG_ONCLICKLISTENER);
        LuaFunctionOnClickListener lOnClick;
        if (tagClickListener instanceof LuaFunctionOnClickListener) {
            lOnClick = (LuaFunctionOnClickListener) tagClickListener;
        } else {
            lOnClick = new LuaFunctionOnClickListener();
            view.setTag(R.id.TAG_ONCLICKLISTENER, lOnClick);
        }
        // Gives the listener this wrapper as well as the function.
        lOnClick.setViewLua(this);
        lOnClick.setLuaFunction(obj);
        view.setOnClickListener(lOnClick);
    }

    /**
     * Long-click version of setOnClick(String). A ContextMenuOnLongClickListener stored by
     * setHasContextMenu under the same tag is not this type. It is therefore replaced here, which
     * also removes the context menu behavior.
     */
    public void setOnLongClick(String delegateActivityMethodOnLongClick) {
        View.OnLongClickListener tagLongClickListener = (View.OnLongClickListener) view.getTag(R.id.TAG_ONLONGCLICKLISTENER);
        DelegateActivityOnLongClickListener lOnLongClick;
        if (tagLongClickListener instanceof DelegateActivityOnLongClickListener) {
            lOnLongClick = (DelegateActivityOnLongClickListener) tagLongClickListener;
        } else {
            lOnLongClick = new DelegateActivityOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, lOnLongClick);
        }
        lOnLongClick.setMethodName(delegateActivityMethodOnLongClick);
        view.setOnLongClickListener(lOnLongClick);
    }

    /**
     * Long-click version of setOnClick(LuaObject). It reuses a stored Lua long-click listener and
     * replaces any other type.
     */
    public void setOnLongClick(LuaObject obj) {
        View.OnLongClickListener tagLongClickListener = (View.OnLongClickListener) view.getTag(R.id.TAG_ONLONGCLICKLISTENER);
        LuaFunctionOnLongClickListener lOnLongClick;
        if (tagLongClickListener instanceof LuaFunctionOnLongClickListener) {
            lOnLongClick = (LuaFunctionOnLongClickListener) tagLongClickListener;
        } else {
            lOnLongClick = new LuaFunctionOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, lOnLongClick);
        }
        lOnLongClick.setViewLua(this);
        lOnLongClick.setLuaFunction(obj);
        view.setOnLongClickListener(lOnLongClick);
    }
    
    /**
     * "gone" and "invisible" also record the chosen state as the preferred way to hide. "visible"
     * leaves that record as it was. Unknown strings and null change nothing.
     */
    public void setVisibility(String visibility) {
        if ("visible".equals(visibility)) {
            view.setVisibility(View.VISIBLE);
        } else if ("gone".equals(visibility)) {
            view.setVisibility(View.GONE);
            view.setTag(R.id.TAG_PREFERRED_INVISIBLE_OR_GONE, View.GONE);
        } else if ("invisible".equals(visibility)) {
            view.setVisibility(View.INVISIBLE);
            view.setTag(R.id.TAG_PREFERRED_INVISIBLE_OR_GONE, View.INVISIBLE);
        }
    }
    
    /**
     * Converts the View's int visibility back to the same three strings setVisibility accepts. Any
     * other value throws RuntimeException.
     */
    public String getVisibility() {
        final String visibility;
        switch (view.getVisibility()) {
            case View.VISIBLE:
                visibility = "visible";
                break;
            case View.GONE:
                visibility = "gone";
                break;
            case View.INVISIBLE:
                visibility = "invisible";
                break;
            default:
                throw new RuntimeException("unknown visibility for View " + view + ": " + view.getVisibility());
        }
        return visibility;
    }
    
    /**
     * Hiding uses the last state recorded by setVisibility. Example: setVisibility("invisible"),
     * then setVisible(true), then setVisible(false) gives INVISIBLE. With no record, or a GONE
     * record, the View becomes GONE.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            Integer tag = (Integer) view.getTag(R.id.TAG_PREFERRED_INVISIBLE_OR_GONE);
            if (tag == null || tag.intValue() != View.INVISIBLE) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return view.isEnabled();
    }
    
    @Deprecated
    public void setClickData(ThingLua listing) {
        // The object returned by JavaScriptableThingLuaHelper.getThing is stored under the click
        // tag key. Nothing else in this class reads it.
        view.setTag(R.id.TAG_VIEW_CLICK, JavaScriptableThingLuaHelper.getThing(listing));
    }
    
    /**
     * Stores an object under the given key in a map of String to Object
     * kept as the View's Lua user tags.
     * @param key The key to store the object under.
     * @param tag The object you wish to set as the tag.
     */
    public void setTag(String key, Object tag) {
        @SuppressWarnings("unchecked")
        Map<String, Object> tags = (Map<String, Object>) view.getTag(R.id.TAG_LUA_USER_TAGS);
        // The map is created on the first setTag and attached to the View. getTag returns null for
        // every key until then.
        if (tags == null) {
            tags = new HashMap<String, Object>();
            view.setTag(R.id.TAG_LUA_USER_TAGS, tags);
        }
        tags.put(key, tag);
    }
    
    /**
     * Reads an object stored with setTag(String, Object).
     * @param key The key the object was stored under.
     * @return The tag associated with the specified key, or null if there
     * is no such value.
     */
    public Object getTag(String key) {
        @SuppressWarnings("unchecked")
        Map<String, Object> tags = (Map<String, Object>) view.getTag(R.id.TAG_LUA_USER_TAGS);
        if (tags != null) {
            return tags.get(key);
        }
        return null;
    }
    
    /**
     * A positive duration starts a VerticalSlideAnimation. Zero or a negative duration applies the
     * instant margin-and-visibility change.
     */
    public void expandVertical(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            view.startAnimation(new VerticalSlideAnimation(view, animationDurationMilliseconds, true));
        } else {
            expandVerticalInstant();
        }
    }
    
    /**
     * The animated path passes false where expandVertical passes true. A non-positive duration
     * collapses at once.
     */
    public void collapseVertical(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            view.startAnimation(new VerticalSlideAnimation(view, animationDurationMilliseconds, false));
        } else {
            collapseVerticalInstant();
        }
    }
    
    /**
     * Horizontal version of expandVertical. The instant path resets the right margin instead of
     * the bottom one.
     */
    public void expandHorizontal(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            view.startAnimation(new HorizontalSlideAnimation(view, animationDurationMilliseconds, true));
        } else {
            expandHorizontalInstant();
        }
    }
    
    /**
     * Horizontal version of collapseVertical. The instant path uses the right margin and the
     * current width.
     */
    public void collapseHorizontal(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            view.startAnimation(new HorizontalSlideAnimation(view, animationDurationMilliseconds, false));
        } else {
            collapseHorizontalInstant();
        }
    }
    
    /**
     * The animated path uses the two-argument constructor, which is given no direction. The
     * instant path chooses by current visibility: VISIBLE collapses, while GONE or INVISIBLE
     * expands.
     */
    public void toggleExpandVertical(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            Animation a = new VerticalSlideAnimation(view, animationDurationMilliseconds);
            view.startAnimation(a);
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                collapseVerticalInstant();
            } else {
                expandVerticalInstant();
            }
        }
    }
    
    /**
     * Horizontal version of toggleExpandVertical, with the same choice by current visibility on
     * the instant path.
     */
    public void toggleExpandHorizontal(int animationDurationMilliseconds) {
        if (animationDurationMilliseconds > 0) {
            Animation a = new HorizontalSlideAnimation(view, animationDurationMilliseconds);
            view.startAnimation(a);
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                collapseHorizontalInstant();
            } else {
                expandHorizontalInstant();
            }
        }
    }
    
    /**
     * Needs MarginLayoutParams, or the cast throws. A bottom margin of 0 undoes the negative
     * margin set by collapseVerticalInstant.
     */
    private void expandVerticalInstant() {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = 0;
        view.setVisibility(View.VISIBLE);
    }
    
    /**
     * The bottom margin becomes the negative of the current height. For example, a height of 120
     * gives -120. A View not yet laid out has height 0, so its margin becomes 0.
     */
    private void collapseVerticalInstant() {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = -view.getHeight();
        view.setVisibility(View.GONE);
    }
    
    /**
     * Resets the right margin to 0, undoing collapseHorizontalInstant. Needs MarginLayoutParams.
     */
    private void expandHorizontalInstant() {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = 0;
        view.setVisibility(View.VISIBLE);
    }
    
    /**
     * The right margin becomes the negative of the current width. For example, a width of 300
     * gives -300. Then the View is hidden as GONE.
     */
    private void collapseHorizontalInstant() {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = -view.getWidth();
        view.setVisibility(View.GONE);
    }
    
    public int getWidth() {
        return view.getWidth();
    }
    
    public int getHeight() {
        return view.getHeight();
    }
    
    /**
     * Convenience method. Installs a long click listener that shows a context menu
     * for the View, or removes the long click listener.
     */
    public void setHasContextMenu(boolean hasContextMenu) {
        // Each call creates a new listener and stores it under the long-click tag. Callers should
        // then set the fragment through getContextMenuOnLongClickListener before any long press.
        // Passing false clears the listener but leaves the old one in the tag.
        if (hasContextMenu) {
            ContextMenuOnLongClickListener listener = new ContextMenuOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, listener);
            view.setOnLongClickListener(listener);
        } else {
            view.setOnLongClickListener(null);
        }
    }
    
    public ContextMenuOnLongClickListener getContextMenuOnLongClickListener() {
        // Returns null if nothing is stored. It throws ClassCastException if the tag holds a
        // listener set by setOnLongClick.
        Object tagLongClickListener = view.getTag(R.id.TAG_ONLONGCLICKLISTENER);
        return (ContextMenuOnLongClickListener) tagLongClickListener;
    }
    
    /**
     * Logs the requested layout width and height, which may be negative constants. It handles a
     * View that has no params yet.
     */
    public void logLayoutSize() {
        if (view.getLayoutParams() != null) {
            Log.i(TAG, "logLayoutSize: w="+view.getLayoutParams().width +" h="+view.getLayoutParams().height);
        } else {
            Log.i(TAG, "logLayoutSize: null LayoutParams");
        }
    }
    
    public void logMeasuredSize() {
        // Logs the sizes from the last measure pass. These stay 0 until the View has been
        // measured.
        Log.i(TAG, "logMeasuredSize: w="+view.getMeasuredWidth()+" h="+view.getMeasuredHeight());
    }

    /**
     * Shared helper methods.
     */
    protected final int parseUnits(String dimen) {
        // All string dimensions in this class and in subclasses pass through here, using the
        // View's Resources.
        return DimenUtil.parseDimension(dimen, view.getResources());
    }
    
    /**
     * Splits on '|' and ORs together the flag for each part. For example, "center_vertical|right"
     * gives CENTER_VERTICAL | RIGHT. Parts must match exactly, so unknown parts or parts with
     * spaces are skipped. All-unknown input gives 0, and null throws NullPointerException.
     */
    protected final int parseGravity(String gravityStr) {
        int gravity = 0;
        for (String gravityComponent : gravityStr.split("\\|")) {
            if ("center".equals(gravityComponent)) {
                gravity |= Gravity.CENTER;
            } else if ("center_horizontal".equals(gravityComponent)) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if ("center_vertical".equals(gravityComponent)) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if ("left".equals(gravityComponent)) {
                gravity |= Gravity.LEFT;
            } else if ("top".equals(gravityComponent)) {
                gravity |= Gravity.TOP;
            } else if ("right".equals(gravityComponent)) {
                gravity |= Gravity.RIGHT;
            } else if ("bottom".equals(gravityComponent)) {
                gravity |= Gravity.BOTTOM;
            } else if ("fill_horizontal".equals(gravityComponent)) {
                gravity |= Gravity.FILL_HORIZONTAL;
            } else if ("fill_vertical".equals(gravityComponent)) {
                gravity |= Gravity.FILL_VERTICAL;
            } else if ("fill".equals(gravityComponent)) {
                gravity |= Gravity.FILL;
            }
        }
        return gravity;
    }
    
    protected final Drawable getDrawable(String drawableString) {
        // Resolves the string with the View's Context and the wrapper's baseDirectory.
        return DrawableLuaUtils.getDrawable(drawableString, view.getContext(), baseDirectory);
    }

    /**
     * Holds the fragment that FragmentUtil shows the context menu for. The fragment stays null
     * until setFragment is called.
     */
    public static class ContextMenuOnLongClickListener implements View.OnLongClickListener {
        
        private Fragment fragment;
        
        /**
         * Forwards the call to {@link FragmentUtil#showContextMenuFor(Fragment fragment, View view)}.
         */
        @Override
        public boolean onLongClick(View v) {
            FragmentUtil.showContextMenuFor(fragment, v);
            // Returning true reports the long press as handled.
            return true;
        }
        
        /**
         * Sets the fragment whose context menus should be displayed.
         */
        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
