/*
 * Binds the card-style thread row's extra views on top of the fields shared with
 * ThreadItemViewHolder_ViewBinding. The constructor first lets the parent bind the shared fields,
 * then looks up the card-only ids in the same source view. unbind reverses this: it clears the
 * card fields and then hands off to the parent's unbind, which clears the shared ones. The parent
 * keeps its own private target, so each class tracks and checks its binding state separately.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.FitWidthImageView;

public class ThreadCardItemViewHolder_ViewBinding extends ThreadItemViewHolder_ViewBinding {
  /**
   * Holds the same object as the parent's private target, typed as the card holder so the
   * card-only fields can be assigned.
   */
  private ThreadCardItemViewHolder target;

  public ThreadCardItemViewHolder_ViewBinding(ThreadCardItemViewHolder target, View source) {
    // Must come first, so the shared lookups run before any card field is set; a missing shared id
    // fails here.
    super(target, source);

    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.clickThreadFrame = Utils.findRequiredView(source, R.id.click_thread_frame, "field 'clickThreadFrame'");
    target.approved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'approved'", TextView.class);
    target.numReports = Utils.findRequiredViewAsType(source, R.id.num_reports, "field 'numReports'", TextView.class);
    target.nsfwAndLinkFlair = Utils.findRequiredViewAsType(source, R.id.nsfw_and_link_flair, "field 'nsfwAndLinkFlair'", TextView.class);
    target.votesIcon = Utils.findRequiredViewAsType(source, R.id.votes_icon, "field 'votesIcon'", ImageView.class);
    target.domain = Utils.findRequiredViewAsType(source, R.id.domain, "field 'domain'", TextView.class);
    // Bound as FitWidthImageView, so the view under R.id.image in this layout must be that class
    // or a subclass, or the lookup fails.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", FitWidthImageView.class);
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'imageProgress'", ProgressBar.class);
    target.imageFrame = Utils.findRequiredViewAsType(source, R.id.image_frame, "field 'imageFrame'", ViewGroup.class);
    // R.id.nsfw and R.id.spoiler are cast to ImageView here, while the list-row binding casts the
    // same ids to TextView, so each holder needs the layout that matches its binding.
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", ImageView.class);
    target.spoiler = Utils.findRequiredViewAsType(source, R.id.spoiler, "field 'spoiler'", ImageView.class);
    target.selftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'selftext'", TextView.class);
    target.selftextContainer = Utils.findRequiredViewAsType(source, R.id.selftext_container, "field 'selftextContainer'", ViewGroup.class);
    target.selftextFadeOut = Utils.findRequiredView(source, R.id.selftext_fadeout, "field 'selftextFadeOut'");
    // The action buttons must be ImageButton here; the list-row binding looks up these ids
    // untyped.
    target.voteUpButton = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'voteUpButton'", ImageButton.class);
    target.voteDownButton = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'voteDownButton'", ImageButton.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageButton.class);
    target.hide = Utils.findRequiredViewAsType(source, R.id.hide, "field 'hide'", ImageButton.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ThreadCardItemViewHolder target = this.target;
    // Checked before anything is cleared, so a repeated unbind throws here without reaching the
    // parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.clickThreadFrame = null;
    target.approved = null;
    target.numReports = null;
    target.nsfwAndLinkFlair = null;
    target.votesIcon = null;
    target.domain = null;
    target.image = null;
    target.imageProgress = null;
    target.imageFrame = null;
    target.nsfw = null;
    target.spoiler = null;
    target.selftext = null;
    target.selftextContainer = null;
    target.selftextFadeOut = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.share = null;
    target.save = null;
    target.hide = null;
    target.comments = null;
    target.moreActions = null;

    // Called last so the parent clears the shared fields and its own target; skipping it would
    // leave title, votes and the other shared views referenced by the holder.
    super.unbind();
  }
}
