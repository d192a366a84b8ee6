/*
 * Fills the title, list and message-moderators views of a ModeratorsDialogFragment from its
 * content view and clears them on unbind. The fragment calls unbind from onDestroyView, and a
 * second unbind throws IllegalStateException.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModeratorsDialogFragment_ViewBinding implements Unbinder {
  private ModeratorsDialogFragment target;

  public ModeratorsDialogFragment_ViewBinding(ModeratorsDialogFragment target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    // The message button is kept as a plain View; the fragment only attaches a click listener to
    // it.
    target.mMessageModsButton = Utils.findRequiredView(source, R.id.message_moderators_container, "field 'mMessageModsButton'");
  }

  @Override
  public void unbind() {
    ModeratorsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mListView = null;
    target.mMessageModsButton = null;
  }
}
