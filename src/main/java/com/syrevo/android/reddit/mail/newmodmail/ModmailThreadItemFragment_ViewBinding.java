/*
 * Binds a modmail thread list fragment's list, refresh, fast-scroll, progress, list-container and
 * empty-state views from its inflated layout. It also reads two swipe-refresh sizes in pixels from
 * the view's resources. Each view uses a required lookup by id, so a missing id or a wrong type
 * fails during construction. unbind may run only once and clears only the view fields; the two
 * pixel sizes are plain ints and stay on the fragment.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ModmailThreadItemFragment_ViewBinding implements Unbinder {
    private ModmailThreadItemFragment target;

    public ModmailThreadItemFragment_ViewBinding(ModmailThreadItemFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
        target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
        target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
        target.mEmptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'mEmptyViewContainer'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);

        // The resources come from the source view's context, and getDimensionPixelSize converts
        // each dimension to whole pixels for the current display density.
        Resources res = source.getContext().getResources();
        target.mSwipeRefreshDistance = res.getDimensionPixelSize(R.dimen.swipe_refresh_distance);
        target.mSwipeRefreshCircleDiameter = res.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
    }

    @Override
    public void unbind() {
        ModmailThreadItemFragment target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mFastScroller = null;
        target.mProgressContainer = null;
        target.mListContainer = null;
        target.mEmptyViewContainer = null;
        target.mEmptyText = null;
    }
}
