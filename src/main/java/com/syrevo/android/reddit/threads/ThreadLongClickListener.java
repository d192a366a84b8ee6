/*
 * Opens the context menu for the long-pressed view and returns true to consume the event;
 * setFragment must be called before the first long press.
 */
package com.syrevo.android.reddit.threads;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.syrevo.android.reddit.links.FragmentUtil;

public class ThreadLongClickListener implements View.OnLongClickListener {

    private Fragment fragment;

    @Override
    public boolean onLongClick(View v) {
        FragmentUtil.showContextMenuFor(fragment, v);
        return true;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

}
