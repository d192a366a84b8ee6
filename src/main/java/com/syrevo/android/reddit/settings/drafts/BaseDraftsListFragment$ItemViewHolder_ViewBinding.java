/*
 * Wires an ItemViewHolder for a drafts list row. The two standard text views from android.R go
 * into its fields, and clicks on the delete button are forwarded to onClickDelete through a
 * debouncing listener. unbind nulls the text fields, removes that listener and throws if it runs a
 * second time.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class BaseDraftsListFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private BaseDraftsListFragment.ItemViewHolder target;

  /**
   * Kept so that unbind can detach the click listener; the holder has no field for this button.
   */
  private View deleteButtonView;

  public BaseDraftsListFragment$ItemViewHolder_ViewBinding(final BaseDraftsListFragment.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
    deleteButtonView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it, so a fast
    // double tap calls onClickDelete only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
    BaseDraftsListFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;

    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
