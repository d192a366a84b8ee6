/*
 * Binds ModmailActivity's drawer layout, its two drawer frames, the toolbar, the toolbar spinner
 * and the two content frames from an inflated view tree, and clears those references on unbind.
 * Each view is looked up by id and cast to the field's type, and the quoted field name is used in
 * the error if a view is missing or of the wrong class. Binding and clearing both chain to the
 * base themed-activity binding, so one unbind call releases the whole hierarchy.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class ModmailActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private ModmailActivity target;

  public ModmailActivity_ViewBinding(ModmailActivity target, View source) {
    // Base fields are bound first, so a missing base view fails before any field here is set.
    super(target, source);

    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLeftDrawer = Utils.findRequiredViewAsType(source, R.id.modmail_drawer_frame, "field 'mLeftDrawer'", FrameLayout.class);
    target.mRightDrawer = Utils.findRequiredViewAsType(source, R.id.user_info_drawer_frame, "field 'mRightDrawer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
    // The two frames are only checked for presence, with no type check.
    target.mModmailNavFrame = Utils.findRequiredView(source, R.id.modmail_nav_frame, "field 'mModmailNavFrame'");
    target.mModmailThreadsFrame = Utils.findRequiredView(source, R.id.modmail_threads_frame, "field 'mModmailThreadsFrame'");
  }

  @Override
  public void unbind() {
    ModmailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mLeftDrawer = null;
    target.mRightDrawer = null;
    target.mToolbar = null;
    target.mToolbarSpinner = null;
    target.mModmailNavFrame = null;
    target.mModmailThreadsFrame = null;

    super.unbind();
  }
}
