/*
 * Looks up the preview card's views by id and assigns them to the view holder's fields, chaining
 * to the base conversation holder's binding so the base fields are set first. unbind clears these
 * fields and then lets the base binding clear its own. The held target is nulled up front, so a
 * repeated unbind throws IllegalStateException.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailConversationPreviewViewHolder_ViewBinding
    extends BaseModmailConversationViewHolder_ViewBinding {
  private ModmailConversationPreviewViewHolder target;

  public ModmailConversationPreviewViewHolder_ViewBinding(
      ModmailConversationPreviewViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or one of the wrong class, fails here with the quoted field name in the
    // message.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.clickThreadFrame = Utils.findRequiredViewAsType(source, R.id.click_thread_frame, "field 'clickThreadFrame'", ViewGroup.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    target.authors = Utils.findRequiredViewAsType(source, R.id.authors, "field 'authors'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    // moreActions is only checked for presence, as a plain View with no cast.
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
  }

  @Override
  public void unbind() {
    ModmailConversationPreviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.clickThreadFrame = null;
    target.viaSubreddit = null;
    target.sentTime = null;
    target.authors = null;
    target.body = null;
    target.moreActions = null;

    super.unbind();
  }
}
