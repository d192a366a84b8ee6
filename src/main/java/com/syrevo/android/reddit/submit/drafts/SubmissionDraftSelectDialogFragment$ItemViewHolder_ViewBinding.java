/*
 * Connects an ItemViewHolder to the views of one draft row. The constructor looks up text1, text2
 * and the delete button in the row view, and sends clicks on that button to onClickDelete.
 * unbind() undoes this by clearing the holder's two text fields and the button's listener, and a
 * second call throws.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class SubmissionDraftSelectDialogFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private SubmissionDraftSelectDialogFragment.ItemViewHolder target;

  private View deleteButtonView;

  public SubmissionDraftSelectDialogFragment$ItemViewHolder_ViewBinding(final SubmissionDraftSelectDialogFragment.ItemViewHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
    deleteButtonView = view;
    // DebouncingOnClickListener ignores further clicks until it has reset, so a quick double tap
    // gives a single onClickDelete call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubmissionDraftSelectDialogFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;

    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
