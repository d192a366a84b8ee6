/*
 * Shows Android toasts for scripts, either as plain short or long messages or as hints placed near
 * a script-wrapped view, always using the Activity given at construction as the context.
 */
package com.syrevo.android.reddit.lua.ui;

import android.app.Activity;
import android.widget.Toast;

import com.syrevo.android.reddit.links.ToastHelper;
import com.syrevo.android.reddit.lua.ui.view.JavaViewLuaHelper;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;

public class ToastHelperLua {

    private Activity mActivity;

    public ToastHelperLua(Activity activity) {
        mActivity = activity;
    }

    public void showToastShort(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    public void showHintShort(String msg, ViewLua v) {
        showHint(msg, v, Toast.LENGTH_SHORT);
    }

    public void showHintLong(String msg, ViewLua v) {
        showHint(msg, v, Toast.LENGTH_LONG);
    }

    /**
     * Unwraps the ViewLua to its Android View through JavaViewLuaHelper and leaves positioning
     * near that view to ToastHelper.showToastNearView.
     */
    private void showHint(String msg, ViewLua v, int duration) {
        ToastHelper.showToastNearView(msg, JavaViewLuaHelper.getView(v), duration, mActivity);
    }
}
