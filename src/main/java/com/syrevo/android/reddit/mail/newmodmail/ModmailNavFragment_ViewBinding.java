/*
 * Assigns the nav fragment's top padding view, username text view and list view by id, and nulls
 * them on unbind, which the fragment calls from onDestroyView. The padding view is only checked
 * for presence, while the other two must also be of their declared classes.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailNavFragment_ViewBinding implements Unbinder {
  private ModmailNavFragment target;

  public ModmailNavFragment_ViewBinding(ModmailNavFragment target, View source) {
    this.target = target;

    target.mTopPaddingView = Utils.findRequiredView(source, R.id.top_padding, "field 'mTopPaddingView'");
    target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameTextView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ModmailNavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopPaddingView = null;
    target.mUsernameTextView = null;
    target.mListView = null;
  }
}
