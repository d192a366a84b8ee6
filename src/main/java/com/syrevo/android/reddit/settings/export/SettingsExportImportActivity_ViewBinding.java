/*
 * Finds the two progress bars, the text view and the OK button of a SettingsExportImportActivity
 * layout by id and assigns them to the activity's fields. unbind sets them back to null and
 * refuses a second call with IllegalStateException.
 */
package com.syrevo.android.reddit.settings.export;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class SettingsExportImportActivity_ViewBinding implements Unbinder {
  private SettingsExportImportActivity target;

  public SettingsExportImportActivity_ViewBinding(SettingsExportImportActivity target,
      View source) {
    this.target = target;

    // Each typed lookup throws if its id is missing from source or if the view is of another
    // class.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mIndeterminateProgressBar = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'", ProgressBar.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    // mOkButton is stored as a plain View, so any view class with this id is accepted.
    target.mOkButton = Utils.findRequiredView(source, R.id.ok_button, "field 'mOkButton'");
  }

  @Override
  public void unbind() {
    SettingsExportImportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mIndeterminateProgressBar = null;
    target.mTextView = null;
    target.mOkButton = null;
  }
}
