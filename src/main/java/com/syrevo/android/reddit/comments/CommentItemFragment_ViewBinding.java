/*
 * Adds the recycler touch-blocker view to a CommentItemFragment, on top of the bindings its
 * thing-fragment parent makes. unbind clears that view before handing off to the parent's unbind.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.ThingItemFragment_ViewBinding;

public class CommentItemFragment_ViewBinding extends ThingItemFragment_ViewBinding {
  private CommentItemFragment target;

  public CommentItemFragment_ViewBinding(CommentItemFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerViewTouchBlocker = Utils.findRequiredView(source, R.id.recycler_view_touch_blocker, "field 'mRecyclerViewTouchBlocker'");
  }

  @Override
  public void unbind() {
    CommentItemFragment target = this.target;
    // A second unbind call throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerViewTouchBlocker = null;

    super.unbind();
  }
}
