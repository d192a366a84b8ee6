/*
 * Connects a modmail user-info fragment to the views of its layout and sends their clicks back to
 * it. The constructor looks up each required view by id under the source view and stores it in a
 * field of the fragment. It also attaches debounced click listeners: the mute and unmute views
 * both call toggleMuteUser, and the view-profile view calls onClickViewProfile. The three
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind clears everything and may run only once; a second call throws
 * IllegalStateException.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailUserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings are already cleared, which the
   * check in unbind relies on.
   */
  private ModmailUserInfoFragment target;

  /**
   * The clickable views are kept here as well as in the fragment, because unbind nulls the
   * fragment fields before it removes the listeners.
   */
  private View muteUserView;

  private View unmuteUserView;

  private View viewProfileView;

  public ModmailUserInfoFragment_ViewBinding(final ModmailUserInfoFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is absent under source or the view is not of the given type; the
    // string names the field in that error.
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", TextView.class);
    target.mMuteInfo = Utils.findRequiredViewAsType(source, R.id.mute_info, "field 'mMuteInfo'", TextView.class);
    target.mAccountAge = Utils.findRequiredViewAsType(source, R.id.account_age, "field 'mAccountAge'", TextView.class);
    target.mRecentPostsContainer = Utils.findRequiredViewAsType(source, R.id.recent_posts_container, "field 'mRecentPostsContainer'", ViewGroup.class);
    target.mRecentCommentsContainer = Utils.findRequiredViewAsType(source, R.id.recent_comments_container, "field 'mRecentCommentsContainer'", ViewGroup.class);
    target.mRecentMessagesContainer = Utils.findRequiredViewAsType(source, R.id.recent_messages_container, "field 'mRecentMessagesContainer'", ViewGroup.class);
    target.mRecentPost1 = Utils.findRequiredViewAsType(source, R.id.recent_post_1, "field 'mRecentPost1'", TextView.class);
    target.mRecentPost2 = Utils.findRequiredViewAsType(source, R.id.recent_post_2, "field 'mRecentPost2'", TextView.class);
    target.mRecentPost3 = Utils.findRequiredViewAsType(source, R.id.recent_post_3, "field 'mRecentPost3'", TextView.class);
    target.mRecentComment1 = Utils.findRequiredViewAsType(source, R.id.recent_comment_1, "field 'mRecentComment1'", TextView.class);
    target.mRecentComment2 = Utils.findRequiredViewAsType(source, R.id.recent_comment_2, "field 'mRecentComment2'", TextView.class);
    target.mRecentComment3 = Utils.findRequiredViewAsType(source, R.id.recent_comment_3, "field 'mRecentComment3'", TextView.class);
    target.mRecentMessage1 = Utils.findRequiredViewAsType(source, R.id.recent_message_1, "field 'mRecentMessage1'", TextView.class);
    target.mRecentMessage2 = Utils.findRequiredViewAsType(source, R.id.recent_message_2, "field 'mRecentMessage2'", TextView.class);
    target.mRecentMessage3 = Utils.findRequiredViewAsType(source, R.id.recent_message_3, "field 'mRecentMessage3'", TextView.class);
    target.mNoRecentPosts = Utils.findRequiredViewAsType(source, R.id.no_recent_posts, "field 'mNoRecentPosts'", TextView.class);
    target.mNoRecentComments = Utils.findRequiredViewAsType(source, R.id.no_recent_comments, "field 'mNoRecentComments'", TextView.class);
    target.mNoRecentMessages = Utils.findRequiredViewAsType(source, R.id.no_recent_messages, "field 'mNoRecentMessages'", TextView.class);
    // One local is reused for the three clickable views, each of which is copied into its own
    // field before the next lookup.
    View view;
    view = Utils.findRequiredView(source, R.id.modmail_mute_user, "field 'mMuteUser' and method 'toggleMuteUser'");
    target.mMuteUser = view;
    muteUserView = view;
    // The debouncing listener ignores clicks that arrive until its posted re-enable runs on the
    // main thread, so a quick double tap calls toggleMuteUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the final constructor parameter, which stays valid even after this.target
        // is nulled; unbind removes the listener so it cannot fire then.
        target.toggleMuteUser();
      }
    });
    target.mMuteUserIcon = Utils.findRequiredView(source, R.id.modmail_mute_user_icon, "field 'mMuteUserIcon'");
    target.mMuteUserProgress = Utils.findRequiredView(source, R.id.modmail_mute_user_progress, "field 'mMuteUserProgress'");
    // The unmute view routes to the same toggleMuteUser as the mute view, so the binding itself
    // does not tell the two apart.
    view = Utils.findRequiredView(source, R.id.modmail_unmute_user, "field 'mUnmuteUser' and method 'toggleMuteUser'");
    target.mUnmuteUser = view;
    unmuteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleMuteUser();
      }
    });
    target.mUnmuteUserIcon = Utils.findRequiredView(source, R.id.modmail_unmute_user_icon, "field 'mUnmuteUserIcon'");
    target.mUnmuteUserProgress = Utils.findRequiredView(source, R.id.modmail_unmute_user_progress, "field 'mUnmuteUserProgress'");
    // view_profile has no field on the fragment; it is bound only for its click handler, so this
    // object holds the sole reference to it.
    view = Utils.findRequiredView(source, R.id.view_profile, "method 'onClickViewProfile'");
    viewProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickViewProfile();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies to a local and nulls the field before clearing, so any later unbind call fails the
    // check instead of touching the fragment again.
    ModmailUserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding on to a view hierarchy that has
    // been torn down.
    target.mUsername = null;
    target.mMuteInfo = null;
    target.mAccountAge = null;
    target.mRecentPostsContainer = null;
    target.mRecentCommentsContainer = null;
    target.mRecentMessagesContainer = null;
    target.mRecentPost1 = null;
    target.mRecentPost2 = null;
    target.mRecentPost3 = null;
    target.mRecentComment1 = null;
    target.mRecentComment2 = null;
    target.mRecentComment3 = null;
    target.mRecentMessage1 = null;
    target.mRecentMessage2 = null;
    target.mRecentMessage3 = null;
    target.mNoRecentPosts = null;
    target.mNoRecentComments = null;
    target.mNoRecentMessages = null;
    target.mMuteUser = null;
    target.mMuteUserIcon = null;
    target.mMuteUserProgress = null;
    target.mUnmuteUser = null;
    target.mUnmuteUserIcon = null;
    target.mUnmuteUserProgress = null;

    // Uses this object's own references, since mMuteUser and mUnmuteUser were nulled above and the
    // view-profile view has no fragment field.
    muteUserView.setOnClickListener(null);
    muteUserView = null;
    unmuteUserView.setOnClickListener(null);
    unmuteUserView = null;
    viewProfileView.setOnClickListener(null);
    viewProfileView = null;
  }
}
