/*
 * Binds the shared views of a comment row to a CommentItemViewHolder and sends long presses and
 * touches on the comment body to the holder's handler methods. The constructor looks up each view
 * under source and attaches both listeners to the body. The card and list bindings call this
 * constructor first and this unbind last. unbind clears the fields, detaches both listeners and
 * drops its own body reference, and it throws if called twice.
 */
package com.syrevo.android.reddit.comments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private CommentItemViewHolder target;

  /**
   * Holds the body view apart from target.body so that unbind can still remove the listeners after
   * the holder's field has been nulled.
   */
  private View bodyView;

  /**
   * The lint suppression covers setting a touch listener on the body without a matching
   * performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public CommentItemViewHolder_ViewBinding(final CommentItemViewHolder target, View source) {
    this.target = target;

    View view;
    // A single lookup serves the field and both listeners. The failure message names all three, so
    // a missing body id points to every place that uses it.
    view = Utils.findRequiredView(source, R.id.body, "field 'body', method 'onLongClickBody', and method 'onTouchBody'");
    // castView fails here if the body view is not a TextView.
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    bodyView = view;
    // The listener returns the holder's result, so onLongClickBody decides whether the long press
    // is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickBody(v);
      }
    });
    // onTouchBody's return value likewise decides whether the touch is consumed. When it returns
    // true, the view's own touch handling, which also detects long presses, is skipped.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchBody(v, event);
      }
    });
    // The remaining views are plain field lookups with no listeners. Each one must exist under
    // source and be of the stated class.
    target.numPoints = Utils.findRequiredViewAsType(source, R.id.num_points, "field 'numPoints'", TextView.class);
    target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    target.submitterDistinguishedOp = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'", TextView.class);
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    target.awardTagSilver = Utils.findRequiredViewAsType(source, R.id.award_tag_silver, "field 'awardTagSilver'", TextView.class);
    target.awardTagGold = Utils.findRequiredViewAsType(source, R.id.award_tag_gold, "field 'awardTagGold'", TextView.class);
    target.awardTagPlatinum = Utils.findRequiredViewAsType(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'", TextView.class);
    target.flair = Utils.findRequiredViewAsType(source, R.id.flair, "field 'flair'", TextView.class);
    target.moderatorNotes = Utils.findRequiredViewAsType(source, R.id.moderator_notes, "field 'moderatorNotes'", TextView.class);
    target.commentActions = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'commentActions'", LinearLayout.class);
    target.upvote = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'upvote'", ImageButton.class);
    target.downvote = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'downvote'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
    target.permalink = Utils.findRequiredViewAsType(source, R.id.permalink, "field 'permalink'", ImageButton.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", ImageButton.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.context, "field 'context'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CommentItemViewHolder target = this.target;
    // A second call throws before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.awardTagSilver = null;
    target.awardTagGold = null;
    target.awardTagPlatinum = null;
    target.flair = null;
    target.moderatorNotes = null;
    target.commentActions = null;
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.reply = null;
    target.context = null;

    // The listeners are removed through bodyView because target.body was already nulled above.
    // After this, the body no longer calls into the detached holder.
    bodyView.setOnLongClickListener(null);
    bodyView.setOnTouchListener(null);
    bodyView = null;
  }
}
