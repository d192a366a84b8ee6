/*
 * Fills BaseThemedActivity's app bar and tab layout fields from the given view.
 * findOptionalViewAsType leaves a field null when its id is absent instead of failing, so layouts
 * without an app bar or tabs still bind, and code that reads these fields must handle null.
 */
package com.syrevo.android.reddit.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class BaseThemedActivity_ViewBinding implements Unbinder {
  private BaseThemedActivity target;

  public BaseThemedActivity_ViewBinding(BaseThemedActivity target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BaseThemedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() call throw, so an old binding can never clear
    // fields a second time.
    this.target = null;

    target.mAppBarLayout = null;
    target.mTabLayout = null;
  }
}
