/*
 * Sets each view field of a ThreadPreviewViewHolder from the source view by id and nulls them all
 * on unbind. Each of the fourteen lookups is required, so a missing id fails with the field named
 * in the exception, and the typed lookups also fail when the view found has a different class.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThreadPreviewViewHolder_ViewBinding implements Unbinder {
  private ThreadPreviewViewHolder target;

  /**
   * The target is remembered so that unbind clears the same holder it filled.
   */
  public ThreadPreviewViewHolder_ViewBinding(ThreadPreviewViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, R.id.num_comments, "field 'numComments'", TextView.class);
    target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
    target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", TextView.class);
    target.spoiler = Utils.findRequiredViewAsType(source, R.id.spoiler, "field 'spoiler'", TextView.class);
    // The row container and the thumbnail frame are plain View lookups, so any view class is
    // accepted for them.
    target.submitterRowContainer = Utils.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    target.thumbnailFrame = Utils.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.indeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'indeterminateProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ThreadPreviewViewHolder target = this.target;
    // A second unbind throws; the holder's view fields stay null afterwards, and its span fields
    // are not touched here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.numComments = null;
    target.subreddit = null;
    target.submissionTime = null;
    target.nsfw = null;
    target.spoiler = null;
    target.submitterRowContainer = null;
    target.submitter = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.thumbnailFrame = null;
    target.thumbnailImage = null;
    target.indeterminateProgress = null;
  }
}
