/*
 * Attaches debounced click listeners that send the two edit buttons to SaveImageDialogFragment's
 * directory pickers, on top of the base binding's field lookups. The default edit button is
 * required and throws if it is absent. The private edit button is looked up with plain
 * findViewById and skipped when missing, matching its @Optional. unbind removes the listeners set
 * here, checking the private one for null, and then calls the base unbind, which clears the
 * fields.
 */
package com.syrevo.android.reddit.browser.download;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class SaveImageDialogFragment_ViewBinding extends BaseSaveMediaDialogFragment_ViewBinding {
  private SaveImageDialogFragment target;

  private View defaultEditButtonView;
  private View privateEditButtonView;

  @UiThread
  public SaveImageDialogFragment_ViewBinding(final SaveImageDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edit_button, "method 'onClickEditDefaultDownloadPathButton'");
    defaultEditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClickEditDefaultDownloadPathButton();
      }
    });
    view = source.findViewById(R.id.edit_private_button);
    if (view != null) {
      privateEditButtonView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This class keeps its own target separate from the base binding's, so both are cleared: this
    // one here and the base one in super.unbind.
    target = null;

    defaultEditButtonView.setOnClickListener(null);
    defaultEditButtonView = null;
    if (privateEditButtonView != null) {
      privateEditButtonView.setOnClickListener(null);
      privateEditButtonView = null;
    }

    super.unbind();
  }
}
