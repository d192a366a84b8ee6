/*
 * Fills a PageViewHolder's page label and next and previous controls from views found by id under
 * the row view, and clears those fields again on unbind.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class PageViewHolder_ViewBinding implements Unbinder {
  private PageViewHolder target;

  public PageViewHolder_ViewBinding(PageViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout, and the page view must also be a
    // TextView.
    view = Utils.findRequiredView(source, R.id.page, "field 'page'");
    target.page = Utils.castView(view, R.id.page, "field 'page'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.next = view;
    view = Utils.findRequiredView(source, R.id.prev, "field 'prev'");
    target.prev = view;
  }

  @Override
  public void unbind() {
    PageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page = null;
    target.next = null;
    target.prev = null;
  }
}
