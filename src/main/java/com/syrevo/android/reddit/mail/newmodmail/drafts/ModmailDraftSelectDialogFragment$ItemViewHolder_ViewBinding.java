/*
 * Connects one row of the draft picker list to its ItemViewHolder: the two text views go into the
 * holder's fields, and the delete button's debounced click calls onClickDelete with the clicked
 * view. unbind clears the fields and the listener, and a second call throws IllegalStateException.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailDraftSelectDialogFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private ModmailDraftSelectDialogFragment.ItemViewHolder target;

  private View deleteButton;

  public ModmailDraftSelectDialogFragment$ItemViewHolder_ViewBinding(final ModmailDraftSelectDialogFragment.ItemViewHolder target,
      View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    View view;
    // The delete button has no holder field and is kept only here so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the button itself on, because the fragment finds the row's list position from
        // that view.
        target.onClickDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModmailDraftSelectDialogFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;

    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
