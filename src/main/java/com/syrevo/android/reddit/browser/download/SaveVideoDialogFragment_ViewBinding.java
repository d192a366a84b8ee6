/*
 * Wires the save-video dialog's edit buttons to its click handlers on top of the base binding, and
 * removes those listeners again in unbind.
 */
package com.syrevo.android.reddit.browser.download;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class SaveVideoDialogFragment_ViewBinding extends BaseSaveMediaDialogFragment_ViewBinding {
  private SaveVideoDialogFragment target;

  private View editDefaultButton;

  private View editPrivateButton;

  public SaveVideoDialogFragment_ViewBinding(final SaveVideoDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks edit_button; the text names the handler so the error message says
    // what needed the view.
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditDefaultDownloadPathButton'");
    editDefaultButton = view;
    // A debouncing listener ignores repeated clicks that arrive in quick succession, so one tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditDefaultDownloadPathButton();
      }
    });
    // Uses plain findViewById because the private button is optional; when it is absent the field
    // stays null and unbind skips it.
    view = source.findViewById(R.id.edit_private_button);
    if (view != null) {
      editPrivateButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickEditPrivateDownloadPathButton();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, and this class's listeners are cleared before super.unbind
    // releases the base bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    editDefaultButton.setOnClickListener(null);
    editDefaultButton = null;
    if (editPrivateButton != null) {
      editPrivateButton.setOnClickListener(null);
      editPrivateButton = null;
    }

    super.unbind();
  }
}
