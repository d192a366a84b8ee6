/*
 * Fills the four view fields of an InfiniteScrollLoadingFooterViewHolder from its footer layout by
 * id and nulls them on unbind. unbind throws IllegalStateException if it is called twice.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class InfiniteScrollLoadingFooterViewHolder_ViewBinding implements Unbinder {
  private InfiniteScrollLoadingFooterViewHolder target;

  public InfiniteScrollLoadingFooterViewHolder_ViewBinding(InfiniteScrollLoadingFooterViewHolder target, View source) {
    this.target = target;

    // loading stays a plain View. The other three fields are checked to be TextView instances, and
    // each lookup fails at once if the layout lacks its id.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_label, "field 'loadingText'", TextView.class);
    target.tapToLoadMore = Utils.findRequiredViewAsType(source, R.id.tap_to_load_more, "field 'tapToLoadMore'", TextView.class);
    target.needRefresh = Utils.findRequiredViewAsType(source, R.id.need_refresh, "field 'needRefresh'", TextView.class);
  }

  @Override
  public void unbind() {
    InfiniteScrollLoadingFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the null check above.
    this.target = null;

    target.loading = null;
    target.loadingText = null;
    target.tapToLoadMore = null;
    target.needRefresh = null;
  }
}
