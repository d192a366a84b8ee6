/*
 * Looks up the sidebar layout's title, front-page toggle parts, message-moderators button,
 * subscriber count, body text and two progress bars by id, and stores them in a
 * SidebarDialogFragment's fields. The sidebar body is also wired so that a click calls
 * onClickSidebarBody through a debouncing listener. unbind nulls every field, detaches that
 * listener and may run only once.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.layout.CheckableImageView;

public class SidebarDialogFragment_ViewBinding implements Unbinder {
  private SidebarDialogFragment target;

  /**
   * Held separately so that unbind can remove the click listener after the target's field has been
   * cleared.
   */
  private View sidebarBodyView;

  public SidebarDialogFragment_ViewBinding(final SidebarDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mFrontpageToggleClickContainer = Utils.findRequiredView(source, R.id.frontpage_toggle_container, "field 'mFrontpageToggleClickContainer'");
    // CheckableImageView is checked by class like the standard widgets, so a layout that uses
    // another view for this id fails here.
    target.mFrontpageToggle = Utils.findRequiredViewAsType(source, R.id.frontpage_toggle, "field 'mFrontpageToggle'", CheckableImageView.class);
    target.mFrontpageToggleLabel = Utils.findRequiredViewAsType(source, R.id.frontpage_toggle_label, "field 'mFrontpageToggleLabel'", TextView.class);
    target.mMessageModsButton = Utils.findRequiredView(source, R.id.message_moderators_container, "field 'mMessageModsButton'");
    target.mSubscribersTextView = Utils.findRequiredViewAsType(source, R.id.subscriber_count, "field 'mSubscribersTextView'", TextView.class);
    // One lookup supplies both the mContentTextView field and the click target, and castView
    // confirms that it is a TextView.
    view = Utils.findRequiredView(source, R.id.sidebar_body, "field 'mContentTextView' and method 'onClickSidebarBody'");
    target.mContentTextView = Utils.castView(view, R.id.sidebar_body, "field 'mContentTextView'", TextView.class);
    sidebarBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickSidebarBody takes no arguments, so the clicked view is not passed on.
        target.onClickSidebarBody();
      }
    });
    target.mIndeterminateProgressBar = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'", ProgressBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SidebarDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.mTitleTextView = null;
    target.mFrontpageToggleClickContainer = null;
    target.mFrontpageToggle = null;
    target.mFrontpageToggleLabel = null;
    target.mMessageModsButton = null;
    target.mSubscribersTextView = null;
    target.mContentTextView = null;
    target.mIndeterminateProgressBar = null;
    target.mProgressBar = null;

    // Removing the listener drops its reference to target, which the anonymous class captured in
    // the constructor.
    sidebarBodyView.setOnClickListener(null);
    sidebarBodyView = null;
  }
}
