/*
 * Copies the views of a compact list-style thread row into its holder and clears them again. bind
 * first fills the shared thread fields through the parent binder, then looks up the vote, info,
 * submitter, award, thumbnail, action and self text stub ids. unbind clears the parent's fields
 * first, then these. Every id here is required, so the layout used with this holder must contain
 * all of them, including the stub.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

/**
 * This binder only adds the list row fields; the six shared fields come from the base binder's
 * bind and unbind.
 */
public class ThreadListItemViewHolder$$ViewBinder<T extends ThreadListItemViewHolder> extends ThreadItemViewHolder$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Runs first, so a missing shared id fails before any list row field is assigned.
    super.bind(finder, target, source);
    View view;
    // Vote images and vote buttons are separate views. The images are cast to ImageView, while the
    // buttons at 213 and 215 are kept as plain View.
    view = finder.findRequiredView(source, R.id.vote_up_image, "field 'voteUpImage'");
    target.voteUpImage = finder.castView(view, R.id.vote_up_image, "field 'voteUpImage'");
    view = finder.findRequiredView(source, R.id.vote_down_image, "field 'voteDownImage'");
    target.voteDownImage = finder.castView(view, R.id.vote_down_image, "field 'voteDownImage'");
    view = finder.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
    // Stored as View with no cast, because the field only needs click and visibility behaviour.
    target.voteUpButton = view;
    view = finder.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
    target.voteDownButton = view;
    view = finder.findRequiredView(source, R.id.thread_info_layout, "field 'threadInfoLayout'");
    // threadInfoLayout is kept as a plain View; any view class at this id is accepted.
    target.threadInfoLayout = view;
    view = finder.findRequiredView(source, R.id.approved, "field 'approved'");
    target.approved = finder.castView(view, R.id.approved, "field 'approved'");
    view = finder.findRequiredView(source, R.id.num_reports, "field 'numReports'");
    target.numReports = finder.castView(view, R.id.num_reports, "field 'numReports'");
    view = finder.findRequiredView(source, R.id.nsfw, "field 'nsfw'");
    // On this row nsfw is cast to TextView, unlike the card row where the same id is an ImageView.
    // Each layout must match its own holder.
    target.nsfw = finder.castView(view, R.id.nsfw, "field 'nsfw'");
    view = finder.findRequiredView(source, R.id.spoiler, "field 'spoiler'");
    target.spoiler = finder.castView(view, R.id.spoiler, "field 'spoiler'");
    view = finder.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
    target.submitterRowContainer = view;
    // The submitter name and the three distinguished labels are separate TextViews in the
    // submitter row container.
    view = finder.findRequiredView(source, R.id.submitter, "field 'submitter'");
    target.submitter = finder.castView(view, R.id.submitter, "field 'submitter'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    target.submitterDistinguishedMod = finder.castView(view, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    target.submitterDistinguishedAdmin = finder.castView(view, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    target.submitterDistinguishedSpecial = finder.castView(view, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    view = finder.findRequiredView(source, R.id.user_flair, "field 'userFlair'");
    target.userFlair = finder.castView(view, R.id.user_flair, "field 'userFlair'");
    // The gild icon and gild text are looked up under different ids from the award tags that
    // follow.
    view = finder.findRequiredView(source, R.id.thread_gild_icon, "field 'gildedIcon'");
    target.gildedIcon = finder.castView(view, R.id.thread_gild_icon, "field 'gildedIcon'");
    view = finder.findRequiredView(source, R.id.thread_gild_text, "field 'gildedText'");
    target.gildedText = finder.castView(view, R.id.thread_gild_text, "field 'gildedText'");
    // Silver, gold and platinum tags are three separate TextViews, each required.
    view = finder.findRequiredView(source, R.id.award_tag_silver, "field 'awardTagSilver'");
    target.awardTagSilver = finder.castView(view, R.id.award_tag_silver, "field 'awardTagSilver'");
    view = finder.findRequiredView(source, R.id.award_tag_gold, "field 'awardTagGold'");
    target.awardTagGold = finder.castView(view, R.id.award_tag_gold, "field 'awardTagGold'");
    view = finder.findRequiredView(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'");
    target.awardTagPlatinum = finder.castView(view, R.id.award_tag_platinum, "field 'awardTagPlatinum'");
    view = finder.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
    // thumbnailFrame is a plain View, while the image and progress inside it are cast to their
    // widget classes.
    target.thumbnailFrame = view;
    view = finder.findRequiredView(source, R.id.thumbnail_image, "field 'thumbnailImage'");
    target.thumbnailImage = finder.castView(view, R.id.thumbnail_image, "field 'thumbnailImage'");
    view = finder.findRequiredView(source, R.id.indeterminate_progress, "field 'indeterminateProgress'");
    target.indeterminateProgress = finder.castView(view, R.id.indeterminate_progress, "field 'indeterminateProgress'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    // save, share, hide, moreActions and comments are plain Views here; only the save and hide
    // labels are cast to TextView.
    target.save = view;
    view = finder.findRequiredView(source, R.id.save_text, "field 'saveText'");
    target.saveText = finder.castView(view, R.id.save_text, "field 'saveText'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = view;
    view = finder.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hide = view;
    view = finder.findRequiredView(source, R.id.hide_text, "field 'hideText'");
    target.hideText = finder.castView(view, R.id.hide_text, "field 'hideText'");
    view = finder.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.moreActions = view;
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = view;
    view = finder.findRequiredView(source, R.id.thread_op_selftext_layout_stub, "field 'selftextLayoutStub'");
    // The stub is found and cast to ViewStub. After ViewStub.inflate the stub leaves the
    // hierarchy, but this field keeps pointing at the stub object.
    target.selftextLayoutStub = finder.castView(view, R.id.thread_op_selftext_layout_stub, "field 'selftextLayoutStub'");
  }

  @Override public void unbind(T target) {
    // Parent fields are cleared first, in the same order as bind.
    super.unbind(target);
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
    // After this the holder holds none of the list row views. selftextHolder is not among the
    // cleared fields.
    target.selftextLayoutStub = null;
  }
}
