/*
 * Connects a ThreadFilterDialogFragment to its inflated layout. bind looks up five required views
 * by id, casts each into the matching target field, and attaches click listeners that call the
 * target's subreddit and clear-button handlers. unbind later nulls those same five fields, so bind
 * must run before the fields are read.
 */
package com.syrevo.android.reddit.threads.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrevo.android.reddit.R;

public class ThreadFilterDialogFragment$$ViewBinder<T extends com.syrevo.android.reddit.threads.filter.ThreadFilterDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source. The quoted description names the
    // field and method in that error message.
    view = finder.findRequiredView(source, R.id.filter_text, "field 'mFilterTextEditText'");
    target.mFilterTextEditText = finder.castView(view, R.id.filter_text, "field 'mFilterTextEditText'");
    view = finder.findRequiredView(source, R.id.filter_text_row, "field 'mFilterTextRow'");
    target.mFilterTextRow = view;
    view = finder.findRequiredView(source, R.id.subreddit, "field 'mSubredditTextView' and method 'onClickSubreddit'");
    target.mSubredditTextView = finder.castView(view, R.id.subreddit, "field 'mSubredditTextView'");
    // DebouncingOnClickListener ignores a second tap that arrives right after the first, so a
    // quick double tap calls onClickSubreddit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSubreddit();
      }
    });
    view = finder.findRequiredView(source, R.id.clear_subreddit_button, "field 'mClearSubredditButton' and method 'onClickClearSubredditButton'");
    target.mClearSubredditButton = finder.castView(view, R.id.clear_subreddit_button, "field 'mClearSubredditButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickClearSubredditButton();
      }
    });
    view = finder.findRequiredView(source, R.id.filter_type, "field 'mFilterTypeSpinner'");
    target.mFilterTypeSpinner = finder.castView(view, R.id.filter_type, "field 'mFilterTypeSpinner'");
  }

  /**
   * Clears every field set in bind, so the fragment keeps no view references after its view is
   * gone.
   */
  @Override public void unbind(T target) {
    target.mFilterTextEditText = null;
    target.mFilterTextRow = null;
    target.mSubredditTextView = null;
    target.mClearSubredditButton = null;
    target.mFilterTypeSpinner = null;
  }
}
