/*
 * Wires the sidebar fragment's view fields to a view hierarchy. bind looks up each required view
 * by its id in source, casts it where the field has a narrower type, and stores it on the target.
 * unbind clears the same nine fields, so the fragment drops its references once the view is gone.
 * The description string passed with each lookup names the field and goes into the error raised
 * when the layout lacks that id. The sidebar body is the only view that also gets a click handler.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.syrevo.android.reddit.R;

public class SidebarDialogFragment$$ViewBinder<T extends SidebarDialogFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.frontpage_toggle_container, "field 'mFrontpageToggleClickContainer'");
    // The container and message-moderators fields are plain View, so they are stored without a
    // cast.
    target.mFrontpageToggleClickContainer = view;
    view = finder.findRequiredView(source, R.id.frontpage_toggle, "field 'mFrontpageToggle'");
    target.mFrontpageToggle = finder.castView(view, R.id.frontpage_toggle, "field 'mFrontpageToggle'");
    view = finder.findRequiredView(source, R.id.frontpage_toggle_label, "field 'mFrontpageToggleLabel'");
    target.mFrontpageToggleLabel = finder.castView(view, R.id.frontpage_toggle_label, "field 'mFrontpageToggleLabel'");
    view = finder.findRequiredView(source, R.id.message_moderators_container, "field 'mMessageModsButton'");
    target.mMessageModsButton = view;
    view = finder.findRequiredView(source, R.id.subscriber_count, "field 'mSubscribersTextView'");
    target.mSubscribersTextView = finder.castView(view, R.id.subscriber_count, "field 'mSubscribersTextView'");
    view = finder.findRequiredView(source, R.id.sidebar_body, "field 'mContentTextView' and method 'onClickSidebarBody'");
    target.mContentTextView = finder.castView(view, R.id.sidebar_body, "field 'mContentTextView'");
    // The debouncing listener drops rapid repeat taps, and each accepted tap forwards to
    // onClickSidebarBody, which decides whether to start the re-render task.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickSidebarBody();
        }
      });
    view = finder.findRequiredView(source, R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'");
    target.mIndeterminateProgressBar = finder.castView(view, R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
  }

  /**
   * Only the fields are nulled here; the click listener set in bind is not removed.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mFrontpageToggleClickContainer = null;
    target.mFrontpageToggle = null;
    target.mFrontpageToggleLabel = null;
    target.mMessageModsButton = null;
    target.mSubscribersTextView = null;
    target.mContentTextView = null;
    target.mIndeterminateProgressBar = null;
    target.mProgressBar = null;
  }
}
