/*
 * Binds the card form of a comment row on top of the base comment binding. The parent constructor
 * binds the shared comment views and body listeners first, and the card-only views are looked up
 * afterwards. unbind clears the card fields and then hands off to the parent, which reverses the
 * setup order.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentCardItemViewHolder_ViewBinding extends CommentItemViewHolder_ViewBinding {
  /**
   * A second copy of the holder, kept with the narrower card type so that card-only fields can be
   * assigned; each class in the chain nulls its own copy.
   */
  private CommentCardItemViewHolder target;

  public CommentCardItemViewHolder_ViewBinding(CommentCardItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.votesIcon = Utils.findRequiredViewAsType(source, R.id.votes_icon, "field 'votesIcon'", ImageView.class);
    target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageButton.class);
    target.bodyFadeOut = Utils.findRequiredView(source, R.id.body_fadeout, "field 'bodyFadeOut'");
  }

  @Override
  public void unbind() {
    CommentCardItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.votesIcon = null;
    target.subreddit = null;
    target.save = null;
    target.bodyFadeOut = null;

    // This runs last so the parent can make its own one-shot check and remove the body listeners.
    // The parent's target is still set here, because only this class's copy was cleared.
    super.unbind();
  }
}
