/*
 * Sets SubmissionDraftSelectDialogFragment's mListView to the R.id.listView view found in the
 * given source view, and fails if that view is missing or is not a ListView. unbind() sets the
 * field back to null and throws if called a second time.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class SubmissionDraftSelectDialogFragment_ViewBinding implements Unbinder {
  private SubmissionDraftSelectDialogFragment target;

  public SubmissionDraftSelectDialogFragment_ViewBinding(SubmissionDraftSelectDialogFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SubmissionDraftSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
