/*
 * Binds the main screen's views to fields on a MainActivity instance and clears them again. The
 * constructor first lets the base binding bind its own fields, then looks up each view by id in
 * the source view and stores it on the target. unbind nulls the same fields and then hands over to
 * the base unbind. A binding can be unbound once.
 */
package com.syrevo.android.reddit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftDrawer = Utils.findRequiredViewAsType(source, R.id.reddits_drawer_frame, "field 'mLeftDrawer'", FrameLayout.class);
    target.mRightDrawer = Utils.findRequiredViewAsType(source, R.id.sidebar_drawer_frame, "field 'mRightDrawer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
    target.mThreadsFrame = Utils.findRequiredView(source, R.id.threads_frame, "field 'mThreadsFrame'");
    target.mRedditsFrame = Utils.findRequiredView(source, R.id.reddits_frame, "field 'mRedditsFrame'");
    target.mAdFrame = Utils.findRequiredViewAsType(source, R.id.ad_below_threads_frame, "field 'mAdFrame'", FrameLayout.class);
    // The ad view is looked up directly, so a layout without it leaves the field null instead of
    // failing.
    target.mAdView = source.findViewById(R.id.adview);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind drops the target, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mLeftDrawer = null;
    target.mRightDrawer = null;
    target.mToolbar = null;
    target.mToolbarSpinner = null;
    target.mThreadsFrame = null;
    target.mRedditsFrame = null;
    target.mAdFrame = null;
    target.mAdView = null;

    super.unbind();
  }
}
