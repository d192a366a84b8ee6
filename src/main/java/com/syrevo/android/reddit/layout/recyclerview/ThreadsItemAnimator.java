/*
 * An item animator whose add, remove, move and change durations come from integer resources, and
 * which reports 0.5 as the minimum alpha for change animations.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.res.Resources;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.lua.ui.LuaItemAnimator;

public class ThreadsItemAnimator extends LuaItemAnimator {

    private float minimumAlpha = 0.5f;

    public ThreadsItemAnimator() {
        // Resources come from the application context, which lets the constructor take no
        // arguments.
        Resources res = RedditIsFunApplication.getAppContext().getResources();
        setAddDuration(res.getInteger(R.integer.recycler_view_animate_add_duration));
        setRemoveDuration(res.getInteger(R.integer.recycler_view_animate_remove_duration));
        setMoveDuration(res.getInteger(R.integer.recycler_view_animate_move_duration));
        setChangeDuration(res.getInteger(R.integer.recycler_view_animate_change_duration));
    }

    @Override
    protected float getChangeAnimationMinimumAlpha() {
        return minimumAlpha;
    }

}
