/*
 * Binds the list-style thread row's views to a ThreadListItemViewHolder on top of the shared
 * thread-row fields. These include the vote arrows, moderation and flair labels, submitter badges,
 * award tags, thumbnail, action buttons and the selftext stub. The parent constructor runs first,
 * then every id here is looked up in the same source view, so the row layout must contain all of
 * them at once. unbind clears these fields and then calls the parent's unbind for the shared ones.
 * Each class guards its own target, so the pair can be unbound only once.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThreadListItemViewHolder_ViewBinding extends ThreadItemViewHolder_ViewBinding {
  /**
   * Same object as the parent's private target, typed so the list-only fields can be assigned.
   */
  private ThreadListItemViewHolder target;

  public ThreadListItemViewHolder_ViewBinding(ThreadListItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The vote images and vote buttons use separate ids; the images must be ImageView, while the
    // buttons are looked up untyped and accept any view class.
    target.voteUpImage = Utils.findRequiredViewAsType(source, R.id.vote_up_image, "field 'voteUpImage'", ImageView.class);
    target.voteDownImage = Utils.findRequiredViewAsType(source, R.id.vote_down_image, "field 'voteDownImage'", ImageView.class);
    target.voteUpButton = Utils.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
    target.voteDownButton = Utils.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
    target.threadInfoLayout = Utils.findRequiredView(source, R.id.thread_info_layout, "field 'threadInfoLayout'");
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
    target.numReports = Utils.findRequiredViewAsType(source, R.id.num_reports, "field 'numReports'", TextView.class);
    // These are cast to TextView here, while the card binding casts the same ids to ImageView;
    // giving one holder the other's layout makes these typed lookups fail.
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", TextView.class);
    target.spoiler = Utils.findRequiredViewAsType(source, R.id.spoiler, "field 'spoiler'", TextView.class);
    target.submitterRowContainer = Utils.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    // All three badge views are required in the layout, each under its own id.
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    target.userFlair = Utils.findRequiredViewAsType(source, R.id.user_flair, "field 'userFlair'", TextView.class);
    target.gildedIcon = Utils.findRequiredViewAsType(source, R.id.thread_gild_icon, "field 'gildedIcon'", ImageView.class);
    target.gildedText = Utils.findRequiredViewAsType(source, R.id.thread_gild_text, "field 'gildedText'", TextView.class);
    target.awardTagSilver = Utils.findRequiredViewAsType(source, R.id.award_tag_silver, "field 'awardTagSilver'", TextView.class);
    target.awardTagGold = Utils.findRequiredViewAsType(source, R.id.award_tag_gold, "field 'awardTagGold'", TextView.class);
    target.awardTagPlatinum = Utils.findRequiredViewAsType(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'", TextView.class);
    target.thumbnailFrame = Utils.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.indeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'indeterminateProgress'", ProgressBar.class);
    // save, share, hide, moreActions and comments are bound untyped, while saveText and hideText
    // must be TextView.
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.saveText = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'saveText'", TextView.class);
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    target.hide = Utils.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hideText = Utils.findRequiredViewAsType(source, R.id.hide_text, "field 'hideText'", TextView.class);
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.comments = Utils.findRequiredView(source, R.id.comments, "field 'comments'");
    // Looked up when the binding is created, so the stub must still be in the hierarchy then. An
    // inflated ViewStub removes itself from its parent, but this field keeps pointing at it until
    // unbind.
    target.selftextLayoutStub = Utils.findRequiredViewAsType(source, R.id.thread_op_selftext_layout_stub, "field 'selftextLayoutStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    ThreadListItemViewHolder target = this.target;
    // A repeated unbind throws here, before any field or the parent is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voteUpImage = null;
    target.voteDownImage = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.threadInfoLayout = null;
    target.approved = null;
    target.numReports = null;
    target.nsfw = null;
    target.spoiler = null;
    target.submitterRowContainer = null;
    target.submitter = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.userFlair = null;
    target.gildedIcon = null;
    target.gildedText = null;
    target.awardTagSilver = null;
    target.awardTagGold = null;
    target.awardTagPlatinum = null;
    target.thumbnailFrame = null;
    target.thumbnailImage = null;
    target.indeterminateProgress = null;
    target.save = null;
    target.saveText = null;
    target.share = null;
    target.hide = null;
    target.hideText = null;
    target.moreActions = null;
    target.comments = null;
    target.selftextLayoutStub = null;

    // Called last so the parent clears the shared thread-row fields and releases its own target;
    // without it those views would stay referenced by the holder.
    super.unbind();
  }
}
