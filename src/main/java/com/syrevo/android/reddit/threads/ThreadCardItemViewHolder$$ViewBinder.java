/*
 * Copies the views of a card-style thread row into the holder's fields, and clears those fields
 * again. bind first lets the parent binder fill the shared thread fields, then finds each card id
 * under source and assigns it. unbind works in the same order: parent fields first, then the card
 * fields. A holder is usable once bind returns, and after unbind none of these fields point at the
 * row.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

/**
 * The bound on T lets one binder serve ThreadCardItemViewHolder and any subclass of it. Extending
 * the base binder means the title, votes and other shared views come from there and are not
 * repeated here.
 */
public class ThreadCardItemViewHolder$$ViewBinder<T extends ThreadCardItemViewHolder> extends ThreadItemViewHolder$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The shared fields are filled before any card lookup. If a shared id is missing, the call
    // fails before any card field is touched.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws when the id is not found under source. The quoted field name is only
    // used in that error message.
    view = finder.findRequiredView(source, R.id.cardview, "field 'cardView'");
    // castView casts to the declared type of cardView. A layout that puts a different widget class
    // at this id fails here rather than later on use.
    target.cardView = finder.castView(view, R.id.cardview, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.click_thread_frame, "field 'clickThreadFrame'");
    // clickThreadFrame is declared as a plain View, so no cast is needed.
    target.clickThreadFrame = view;
    view = finder.findRequiredView(source, R.id.nsfw_and_link_flair, "field 'nsfwAndLinkFlair'");
    target.nsfwAndLinkFlair = finder.castView(view, R.id.nsfw_and_link_flair, "field 'nsfwAndLinkFlair'");
    view = finder.findRequiredView(source, R.id.votes_icon, "field 'votesIcon'");
    target.votesIcon = finder.castView(view, R.id.votes_icon, "field 'votesIcon'");
    view = finder.findRequiredView(source, R.id.domain, "field 'domain'");
    target.domain = finder.castView(view, R.id.domain, "field 'domain'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.image_progress, "field 'imageProgress'");
    target.imageProgress = finder.castView(view, R.id.image_progress, "field 'imageProgress'");
    view = finder.findRequiredView(source, R.id.nsfw, "field 'nsfw'");
    target.nsfw = finder.castView(view, R.id.nsfw, "field 'nsfw'");
    view = finder.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
    target.voteUpButton = finder.castView(view, R.id.vote_up_button, "field 'voteUpButton'");
    view = finder.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
    target.voteDownButton = finder.castView(view, R.id.vote_down_button, "field 'voteDownButton'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view = finder.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hide = finder.castView(view, R.id.hide, "field 'hide'");
    view = finder.findRequiredView(source, R.id.comments, "field 'comments'");
    target.comments = finder.castView(view, R.id.comments, "field 'comments'");
    view = finder.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.moreActions = finder.castView(view, R.id.more_actions, "field 'moreActions'");
  }

  @Override public void unbind(T target) {
    // Clearing the parent's fields first mirrors bind.
    super.unbind(target);
    // Setting each field to null drops the holder's references to the old view tree, so a kept
    // holder does not keep those views alive.
    target.cardView = null;
    target.clickThreadFrame = null;
    target.nsfwAndLinkFlair = null;
    target.votesIcon = null;
    target.domain = null;
    target.image = null;
    target.imageProgress = null;
    target.nsfw = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.share = null;
    target.save = null;
    target.hide = null;
    target.comments = null;
    target.moreActions = null;
  }
}
