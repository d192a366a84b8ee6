/*
 * Adds the fast scroller and floating tab frame to the list views that
 * ThingItemFragment_ViewBinding binds on a ThreadItemFragment. The parent constructor binds the
 * shared views first. unbind clears the two fields here and then calls the parent's unbind to
 * clear the rest.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingItemFragment_ViewBinding;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ThreadItemFragment_ViewBinding extends ThingItemFragment_ViewBinding {
  private ThreadItemFragment target;

  public ThreadItemFragment_ViewBinding(ThreadItemFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
    target.mFloatingTabLayoutFrame = Utils.findRequiredViewAsType(source, R.id.floating_tab_layout_frame, "field 'mFloatingTabLayoutFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ThreadItemFragment target = this.target;
    // A repeated unbind throws here, before the parent's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFastScroller = null;
    target.mFloatingTabLayoutFrame = null;

    super.unbind();
  }
}
