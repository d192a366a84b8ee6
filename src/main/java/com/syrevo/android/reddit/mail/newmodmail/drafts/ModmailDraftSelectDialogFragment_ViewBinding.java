/*
 * Connects the draft picker fragment to its list: the constructor puts the required listView into
 * mListView, and unbind clears it and may run only once, throwing IllegalStateException on a
 * second call.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailDraftSelectDialogFragment_ViewBinding implements Unbinder {
  private ModmailDraftSelectDialogFragment target;

  public ModmailDraftSelectDialogFragment_ViewBinding(ModmailDraftSelectDialogFragment target,
      View source) {
    this.target = target;

    // Throws if listView is missing under source or is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ModmailDraftSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
