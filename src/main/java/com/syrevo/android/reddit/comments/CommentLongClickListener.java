/*
 * Long-pressing a view opens the context menu of the fragment given to setFragment and returns
 * true, which consumes the long press.
 */
package com.syrevo.android.reddit.comments;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.syrevo.android.reddit.links.FragmentUtil;

public class CommentLongClickListener implements View.OnLongClickListener {

    private Fragment fragment;

    @Override
    public boolean onLongClick(View view) {
        FragmentUtil.showContextMenuFor(fragment, view);
        return true;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

}
