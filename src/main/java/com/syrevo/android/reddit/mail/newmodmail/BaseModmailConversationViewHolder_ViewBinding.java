/*
 * Fills the four fields of BaseModmailConversationViewHolder from source by id, checking that each
 * view is a TextView or an ImageView. ButterKnife.bind in the holder's constructor finds this
 * class by its name. unbind nulls the fields and may run only once.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class BaseModmailConversationViewHolder_ViewBinding implements Unbinder {
  private BaseModmailConversationViewHolder target;

  public BaseModmailConversationViewHolder_ViewBinding(BaseModmailConversationViewHolder target, View source) {
    this.target = target;

    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.highlighted = Utils.findRequiredViewAsType(source, R.id.highlighted, "field 'highlighted'", ImageView.class);
    target.numReplies = Utils.findRequiredViewAsType(source, R.id.num_replies, "field 'numReplies'", TextView.class);
    target.noReplies = Utils.findRequiredViewAsType(source, R.id.no_replies, "field 'noReplies'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseModmailConversationViewHolder target = this.target;
    // Once target has been cleared, a second unbind fails here instead of writing to a holder that
    // is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.highlighted = null;
    target.numReplies = null;
    target.noReplies = null;
  }
}
