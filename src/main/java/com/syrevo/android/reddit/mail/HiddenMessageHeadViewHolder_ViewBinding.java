/*
 * Fills a HiddenMessageHeadViewHolder's subject and viaSubreddit text views from its row after the
 * superclass binding runs, and nulls them again in unbind. unbind works once, because it clears
 * the stored target before anything else.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder_ViewBinding;

public class HiddenMessageHeadViewHolder_ViewBinding extends IndentableViewHolder_ViewBinding {
  private HiddenMessageHeadViewHolder target;

  public HiddenMessageHeadViewHolder_ViewBinding(HiddenMessageHeadViewHolder target, View source) {
    super(target, source);

    this.target = target;
    View view;
    // findRequiredView stops the bind with an error naming the field if the row lacks the id, and
    // castView does the same if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = Utils.castView(view, R.id.subject, "field 'subject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'");
    target.viaSubreddit = Utils.castView(view, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
  }

  @Override public void unbind() {
    HiddenMessageHeadViewHolder target = this.target;
    // A second unbind finds null here and throws, so fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    super.unbind();

    target.subject = null;
    target.viaSubreddit = null;
  }
}
