/*
 * Binds ModmailSingleThreadFragment's list, focus, swipe-refresh and fast-scroll views from the
 * inflated root, and reads two dimension resources into pixel sizes. Unbinding clears only the
 * view fields, and calling unbind twice throws.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ModmailSingleThreadFragment_ViewBinding implements Unbinder {
  private ModmailSingleThreadFragment target;

  public ModmailSingleThreadFragment_ViewBinding(ModmailSingleThreadFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing, and the AsType lookups also throw if the view is of
    // another class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFocusDummy = Utils.findRequiredView(source, R.id.focus_dummy, "field 'mFocusDummy'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);

    // The two sizes are read once here, converted to pixels for the source view's display.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mSwipeRefreshDistance = res.getDimensionPixelSize(R.dimen.swipe_refresh_distance);
    target.mSwipeRefreshCircleDiameter = res.getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModmailSingleThreadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The two int dimension fields keep their values, since only the view references are cleared.
    target.mRecyclerView = null;
    target.mFocusDummy = null;
    target.mSwipeRefreshLayout = null;
    target.mFastScroller = null;
  }
}
