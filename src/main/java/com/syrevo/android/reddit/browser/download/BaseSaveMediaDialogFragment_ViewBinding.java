/*
 * Looks up BaseSaveMediaDialogFragment's four view fields in the dialog layout and clears them on
 * unbind. The question text view and the private path view are optional and stay null when the
 * layout lacks them. The edit button and the default path view are required, and a missing one
 * throws. target is set to null first so that a second unbind throws, and @CallSuper makes
 * subclass bindings call this method after clearing their own state.
 */
package com.syrevo.android.reddit.browser.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class BaseSaveMediaDialogFragment_ViewBinding implements Unbinder {
  private BaseSaveMediaDialogFragment target;

  @UiThread
  public BaseSaveMediaDialogFragment_ViewBinding(BaseSaveMediaDialogFragment target,
      View source) {
    this.target = target;

    target.mSaveDefaultDirectoryQuestionView = Utils.findOptionalViewAsType(source, R.id.save_default_directory_question, "field 'mSaveDefaultDirectoryQuestionView'", TextView.class);
    target.mEditDefaultButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'mEditDefaultButton'", ImageButton.class);
    target.mDefaultDirectoryPathTextView = Utils.findRequiredViewAsType(source, R.id.directory, "field 'mDefaultDirectoryPathTextView'", TextView.class);
    target.mPrivateDirectoryPathTextView = Utils.findOptionalViewAsType(source, R.id.private_directory, "field 'mPrivateDirectoryPathTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSaveMediaDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveDefaultDirectoryQuestionView = null;
    target.mEditDefaultButton = null;
    target.mDefaultDirectoryPathTextView = null;
    target.mPrivateDirectoryPathTextView = null;
  }
}
