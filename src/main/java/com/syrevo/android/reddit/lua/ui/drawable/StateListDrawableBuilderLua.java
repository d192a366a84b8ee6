/*
 * Lets a Lua script assemble a StateListDrawable state by state, where each state is a text spec
 * plus either a color or a drawable file name, then hand the result back through getDrawable.
 * States are matched in the order they were added, so a wildcard added first hides every later
 * entry.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.File;

public class StateListDrawableBuilderLua {
    private Context context;
    private File baseDirectory;

    private StateListDrawable stateListDrawable;

    public StateListDrawableBuilderLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
        stateListDrawable = new StateListDrawable();
    }

    public void addState(String stateSpecString, String filename) {
        Drawable drawable = null;
        try {
            // Anything Color.parseColor accepts, such as #ff0000 or red, becomes a solid color.
            // Any other text is treated as a file name and loaded through DrawableLuaUtils, which
            // can yield null when no file is found.
            int color = Color.parseColor(filename);
            drawable = new ColorDrawable(color);
        } catch (IllegalArgumentException iae) {
            drawable = DrawableLuaUtils.getDrawable(filename, context, baseDirectory);
        }
        stateListDrawable.addState(getStateSet(stateSpecString), drawable);
    }

    public void addState(String stateSpecString, int alpha, int red, int green, int blue) {
        stateListDrawable.addState(getStateSet(stateSpecString),
                new ColorDrawable(Color.argb(alpha, red, green, blue)));
    }

    public void addState(String stateSpecString, int red, int green, int blue) {
        stateListDrawable.addState(getStateSet(stateSpecString),
                new ColorDrawable(Color.rgb(red, green, blue)));
    }


    /**
     * Converts a spec such as pressed|-state_enabled into attribute ids. Pipes separate states, a
     * leading minus negates, and an optional state_ prefix is dropped, giving {state_pressed,
     * -state_enabled}. An exact * or WILD_CARD in any letter case maps to the wildcard set
     * instead.
     */
    private int[] getStateSet(String stateSpecString) {
        int[] stateSet;
        if ("*".equals(stateSpecString) || "WILD_CARD".equalsIgnoreCase(stateSpecString)) {
            stateSet = StateSet.WILD_CARD;
        } else {
            String[] stateStrings = stateSpecString.split("\\|");
            stateSet = new int[stateStrings.length];
            for (int i = 0;  i < stateStrings.length; i++) {
                String stateString = stateStrings[i];
                boolean negate = false;
                if (stateString.startsWith("-")) {
                    stateString = stateString.substring(1);
                    negate = true;
                }
                if (stateString.startsWith("state_")) {
                    stateString = stateString.substring(6);
                }

                // An unknown name leaves its entry at 0, and negation keeps it 0.
                if ("pressed".equals(stateString))
                    stateSet[i] = android.R.attr.state_pressed;
                else if ("focused".equals(stateString))
                    stateSet[i] = android.R.attr.state_focused;
                else if ("hovered".equals(stateString))
                    stateSet[i] = android.R.attr.state_hovered;
                else if ("selected".equals(stateString))
                    stateSet[i] = android.R.attr.state_selected;
                else if ("checkable".equals(stateString))
                    stateSet[i] = android.R.attr.state_checkable;
                else if ("checked".equals(stateString))
                    stateSet[i] = android.R.attr.state_checked;
                else if ("enabled".equals(stateString))
                    stateSet[i] = android.R.attr.state_enabled;
                else if ("activated".equals(stateString))
                    stateSet[i] = android.R.attr.state_activated;
                else if ("window_focused".equals(stateString))
                    stateSet[i] = android.R.attr.state_window_focused;

                if (negate) {
                    // A negative id tells StateListDrawable that the state must be absent for this
                    // entry to match.
                    stateSet[i] = -stateSet[i];
                }
            }
        }
        return stateSet;
    }

    public StateListDrawable getDrawable() {
        return stateListDrawable;
    }
    
}
