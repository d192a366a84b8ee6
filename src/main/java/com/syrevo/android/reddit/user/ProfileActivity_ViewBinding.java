/*
 * Wires the profile screen's toolbar and its spinner from a root view into a ProfileActivity, and
 * clears them again on unbind. The constructor must run first, and unbind works once: it nulls the
 * target before clearing the fields, so a second call throws.
 */
package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
        "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner,
        "field 'mToolbarSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarSpinner = null;
  }
}
