/*
 * Binds the page label and the next and prev controls of a PageItemViewHolder from a row view,
 * then drops those references on unbind, which may run only once per binding.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class PageItemViewHolder_ViewBinding implements Unbinder {
  private PageItemViewHolder target;

  public PageItemViewHolder_ViewBinding(PageItemViewHolder target, View source) {
    this.target = target;

    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", TextView.class);
    // next and prev only have to exist in the layout; their view class is not checked.
    target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.prev = Utils.findRequiredView(source, R.id.prev, "field 'prev'");
  }

  @Override
  public void unbind() {
    PageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page = null;
    target.next = null;
    target.prev = null;
  }
}
