/*
 * Binds the views common to the card and list thread rows to a ThreadItemViewHolder: title, votes,
 * comment count, subreddit, crosspost marker, time and the actions row. Both row bindings extend
 * this class. Their constructors call this one first and their unbind calls this one last, so
 * these fields are set before and cleared after the row-specific ones.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThreadItemViewHolder_ViewBinding implements Unbinder {
  private ThreadItemViewHolder target;

  public ThreadItemViewHolder_ViewBinding(ThreadItemViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.votes = Utils.findRequiredViewAsType(source, R.id.votes, "field 'votes'", TextView.class);
    target.numComments = Utils.findRequiredViewAsType(source, R.id.num_comments, "field 'numComments'", TextView.class);
    target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
    // Untyped lookup, so any view class under this id is accepted.
    target.crosspostIndicator = Utils.findRequiredView(source, R.id.crosspost_indicator, "field 'crosspostIndicator'");
    target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.threadActions = Utils.findRequiredViewAsType(source, R.id.thread_actions, "field 'threadActions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ThreadItemViewHolder target = this.target;
    // Throws on a second call. Each subclass reaches this only after its own check has passed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.votes = null;
    target.numComments = null;
    target.subreddit = null;
    target.crosspostIndicator = null;
    target.submissionTime = null;
    target.threadActions = null;
  }
}
