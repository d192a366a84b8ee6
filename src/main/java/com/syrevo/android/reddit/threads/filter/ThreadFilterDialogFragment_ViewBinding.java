/*
 * Binds the views of a thread filter dialog's layout to the fragment's fields and routes taps on
 * two of them to the fragment's click handlers, then undoes both in unbind. The constructor finds
 * each view by ID under the given root and fails at once if one is missing or has the wrong widget
 * type. It keeps the two clickable views so unbind can detach their listeners. unbind may run once
 * after construction; a second call throws.
 */
package com.syrevo.android.reddit.threads.filter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThreadFilterDialogFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also makes this field the marker that bindings were already cleared.
   */
  private ThreadFilterDialogFragment target;

  /**
   * Kept apart from the fragment's fields because unbind nulls those fields first and still needs
   * these views to remove their listeners.
   */
  private View subredditView;
  private View clearSubredditButtonView;

  public ThreadFilterDialogFragment_ViewBinding(final ThreadFilterDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mFilterTextEditText = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'mFilterTextEditText'", EditText.class);
    target.mFilterTextRow = Utils.findRequiredView(source, R.id.filter_text_row, "field 'mFilterTextRow'");
    // One lookup serves both the field and the listener, so the error text names both members that
    // depend on this ID.
    view = Utils.findRequiredView(source, R.id.subreddit, "field 'mSubredditTextView' and method 'onClickSubreddit'");
    target.mSubredditTextView = Utils.castView(view, R.id.subreddit, "field 'mSubredditTextView'", TextView.class);
    subredditView = view;
    // The debouncing listener ignores further taps until the main thread resets it, so a quick
    // double tap calls onClickSubreddit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubreddit();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_subreddit_button, "field 'mClearSubredditButton' and method 'onClickClearSubredditButton'");
    target.mClearSubredditButton = Utils.castView(view, R.id.clear_subreddit_button, "field 'mClearSubredditButton'", ImageButton.class);
    clearSubredditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClearSubredditButton();
      }
    });
    target.mFilterTypeSpinner = Utils.findRequiredViewAsType(source, R.id.filter_type, "field 'mFilterTypeSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ThreadFilterDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterTextEditText = null;
    target.mFilterTextRow = null;
    target.mSubredditTextView = null;
    target.mClearSubredditButton = null;
    target.mFilterTypeSpinner = null;

    // Removing the listener drops its reference to the fragment, so a view that outlives the
    // fragment does not keep it alive.
    subredditView.setOnClickListener(null);
    subredditView = null;
    clearSubredditButtonView.setOnClickListener(null);
    clearSubredditButtonView = null;
  }
}
