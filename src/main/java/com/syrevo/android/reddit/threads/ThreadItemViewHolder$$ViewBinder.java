/*
 * Fills and clears the six thread views shared by every thread row holder: title, votes, comment
 * count, subreddit, submission time and the actions bar. The list and card binders extend this
 * class and call its bind and unbind before handling their own fields.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

/**
 * Bound to ThreadItemViewHolder so subclasses can reuse it through super calls with their own T.
 */
public class ThreadItemViewHolder$$ViewBinder<T extends ThreadItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is missing under source. A layout passed to any thread holder
    // therefore needs all six ids.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.votes, "field 'votes'");
    target.votes = finder.castView(view, R.id.votes, "field 'votes'");
    view = finder.findRequiredView(source, R.id.num_comments, "field 'numComments'");
    target.numComments = finder.castView(view, R.id.num_comments, "field 'numComments'");
    view = finder.findRequiredView(source, R.id.subreddit, "field 'subreddit'");
    target.subreddit = finder.castView(view, R.id.subreddit, "field 'subreddit'");
    view = finder.findRequiredView(source, R.id.submission_time, "field 'submissionTime'");
    target.submissionTime = finder.castView(view, R.id.submission_time, "field 'submissionTime'");
    view = finder.findRequiredView(source, R.id.thread_actions, "field 'threadActions'");
    // castView casts to LinearLayout here, so the thread_actions view must be of that class.
    target.threadActions = finder.castView(view, R.id.thread_actions, "field 'threadActions'");
  }

  @Override public void unbind(T target) {
    // Nulling releases the views so an unbound holder no longer holds the row.
    target.title = null;
    target.votes = null;
    target.numComments = null;
    target.subreddit = null;
    target.submissionTime = null;
    target.threadActions = null;
  }
}
