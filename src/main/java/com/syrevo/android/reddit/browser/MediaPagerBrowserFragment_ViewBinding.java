/*
 * Binds MediaPagerBrowserFragment's pager from the inflated layout after the base binding has run,
 * and clears it again on unbind before the base unbind runs. findRequiredViewAsType throws when
 * R.id.pager is absent or is not a ViewPager.
 */
package com.syrevo.android.reddit.browser;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class MediaPagerBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private MediaPagerBrowserFragment target;

  @UiThread
  public MediaPagerBrowserFragment_ViewBinding(MediaPagerBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MediaPagerBrowserFragment target = this.target;
    // target is set to null first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    super.unbind();
  }
}
