/*
 * Binds the rotate-screen button of a browser fragment. Subclass bindings call this constructor
 * first and this unbind last, adding their own fields in between.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;

public class BaseBrowserFragment_ViewBinding implements Unbinder {
  private BaseBrowserFragment target;

  public BaseBrowserFragment_ViewBinding(BaseBrowserFragment target, View source) {
    this.target = target;

    // This lookup is optional: a layout without the id leaves the field null rather than failing,
    // which is why users of the field check it for null.
    target.mRotateScreenButton = Utils.findOptionalViewAsType(source, R.id.rotate_screen_button, "field 'mRotateScreenButton'", RotateScreenFloatingButton.class);
  }

  @Override
  public void unbind() {
    BaseBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRotateScreenButton = null;
  }
}
