/*
 * Binds the views shared by every comment row onto a CommentItemViewHolder subclass and releases
 * them again. bind looks up twenty-two ids in the source, casts each view to its field's declared
 * type and stores it. findRequiredView throws when an id is absent, so every layout used with such
 * a holder needs all these ids, even for views a row later hides. unbind sets the same twenty-two
 * fields to null. Subclass binders, such as the card one, call these methods through super before
 * handling their own fields.
 */
package com.syrevo.android.reddit.comments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class CommentItemViewHolder$$ViewBinder<T extends CommentItemViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // castView infers the target type from the field, so changing a field's declared type in the
    // holder changes what this cast expects. A view of another class fails here, with the quoted
    // field name in the message. Because the steps run in order, a failure partway through leaves
    // the later fields unset.
    target.body = finder.castView(finder.findRequiredView(source, R.id.body, "field 'body'"), R.id.body, "field 'body'");
    target.numPoints = finder.castView(finder.findRequiredView(source, R.id.num_points, "field 'numPoints'"), R.id.num_points, "field 'numPoints'");
    target.submissionTime = finder.castView(finder.findRequiredView(source, R.id.submission_time, "field 'submissionTime'"), R.id.submission_time, "field 'submissionTime'");
    target.submitter = finder.castView(finder.findRequiredView(source, R.id.submitter, "field 'submitter'"), R.id.submitter, "field 'submitter'");
    // The four distinguished markers are separate views and each one is required, so a layout must
    // hold all four.
    target.submitterDistinguishedOp = finder.castView(finder.findRequiredView(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'"), R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    target.submitterDistinguishedMod = finder.castView(finder.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'"), R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    target.submitterDistinguishedAdmin = finder.castView(finder.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'"), R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    target.submitterDistinguishedSpecial = finder.castView(finder.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'"), R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    target.gildedIcon = finder.castView(finder.findRequiredView(source, R.id.comment_gild_icon, "field 'gildedIcon'"), R.id.comment_gild_icon, "field 'gildedIcon'");
    target.gildedText = finder.castView(finder.findRequiredView(source, R.id.comment_gild_text, "field 'gildedText'"), R.id.comment_gild_text, "field 'gildedText'");
    target.awardTagSilver = finder.castView(finder.findRequiredView(source, R.id.award_tag_silver, "field 'awardTagSilver'"), R.id.award_tag_silver, "field 'awardTagSilver'");
    target.awardTagGold = finder.castView(finder.findRequiredView(source, R.id.award_tag_gold, "field 'awardTagGold'"), R.id.award_tag_gold, "field 'awardTagGold'");
    target.awardTagPlatinum = finder.castView(finder.findRequiredView(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'"), R.id.award_tag_platinum, "field 'awardTagPlatinum'");
    target.flair = finder.castView(finder.findRequiredView(source, R.id.flair, "field 'flair'"), R.id.flair, "field 'flair'");
    target.moderatorNotes = finder.castView(finder.findRequiredView(source, R.id.moderator_notes, "field 'moderatorNotes'"), R.id.moderator_notes, "field 'moderatorNotes'");
    target.commentActions = finder.castView(finder.findRequiredView(source, R.id.comment_actions, "field 'commentActions'"), R.id.comment_actions, "field 'commentActions'");
    // The action buttons are only stored as fields here. Long-press listeners for them are
    // attached by subclass binders such as the card one.
    target.upvote = finder.castView(finder.findRequiredView(source, R.id.vote_up_button, "field 'upvote'"), R.id.vote_up_button, "field 'upvote'");
    target.downvote = finder.castView(finder.findRequiredView(source, R.id.vote_down_button, "field 'downvote'"), R.id.vote_down_button, "field 'downvote'");
    target.moreActions = finder.castView(finder.findRequiredView(source, R.id.more_actions, "field 'moreActions'"), R.id.more_actions, "field 'moreActions'");
    target.permalink = finder.castView(finder.findRequiredView(source, R.id.permalink, "field 'permalink'"), R.id.permalink, "field 'permalink'");
    target.reply = finder.castView(finder.findRequiredView(source, R.id.reply, "field 'reply'"), R.id.reply, "field 'reply'");
    target.context = finder.castView(finder.findRequiredView(source, R.id.context, "field 'context'"), R.id.context, "field 'context'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is nulled here. A field added to bind without a matching line here
    // would keep referring to the old view tree after unbind.
    target.body = null;
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.gildedIcon = null;
    target.gildedText = null;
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
  }
}
