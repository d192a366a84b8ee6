/*
 * Assigns the mod-action row's description text view by id and clears it on unbind. A missing or
 * non-TextView view fails with the field name, and calling unbind twice throws
 * IllegalStateException.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailModActionViewHolder_ViewBinding implements Unbinder {
  private ModmailModActionViewHolder target;

  public ModmailModActionViewHolder_ViewBinding(ModmailModActionViewHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    ModmailModActionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
  }
}
