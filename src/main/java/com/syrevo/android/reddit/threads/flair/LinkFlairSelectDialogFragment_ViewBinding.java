/*
 * Finds the flair picker's text field, list, loading view and content view by ID under the given
 * root and stores them on the fragment; unbind clears them again. A missing ID or a wrong widget
 * type fails during construction. Because unbind nulls the target on its first call, a second call
 * throws.
 */
package com.syrevo.android.reddit.threads.flair;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class LinkFlairSelectDialogFragment_ViewBinding implements Unbinder {
  private LinkFlairSelectDialogFragment target;

  public LinkFlairSelectDialogFragment_ViewBinding(LinkFlairSelectDialogFragment target,
      View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    // The loading and content views are bound as plain View, so any widget type is accepted for
    // these IDs.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
  }

  @Override
  public void unbind() {
    LinkFlairSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mListView = null;
    target.mLoadingView = null;
    target.mContentView = null;
  }
}
