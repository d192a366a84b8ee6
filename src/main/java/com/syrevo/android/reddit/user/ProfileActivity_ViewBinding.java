package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.b(source, R.id.toolbar,
        "field 'mToolbar'", Toolbar.class);
    target.mToolbarSpinner = Utils.b(source, R.id.toolbar_spinner,
        "field 'mToolbarSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the null check above and
    // throws instead of running twice.
    this.target = null;

    target.mToolbar = null;
    target.mToolbarSpinner = null;

    // The superclass's bindings are released after this class's own, the reverse of the order they
    // were set up.
    super.unbind();
  }
}
