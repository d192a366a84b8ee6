/*
 * Fills the view fields of a CrosspostFragment by id from the inflated layout and clears them
 * again on unbind. Every lookup is required, so a layout lacking any of the eight ids fails at
 * bind time with the field's name in the message.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CrosspostFragment_ViewBinding implements Unbinder {
  private CrosspostFragment target;

  public CrosspostFragment_ViewBinding(CrosspostFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mPreviewContainer = Utils.findRequiredViewAsType(source, R.id.thread_crosspost_preview_container, "field 'mPreviewContainer'", ViewGroup.class);
    target.mSubmitTitleEditText = Utils.findRequiredViewAsType(source, R.id.submit_title, "field 'mSubmitTitleEditText'", EditText.class);
    target.mSubredditEditText = Utils.findRequiredViewAsType(source, R.id.subreddit_input, "field 'mSubredditEditText'", EditText.class);
    target.mPostingAsTextView = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAsTextView'", TextView.class);
    target.mSubmitSendRepliesToInboxCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_send_replies_to_inbox, "field 'mSubmitSendRepliesToInboxCheckBox'", CheckBox.class);
    target.mSubredditRulesTextView = Utils.findRequiredViewAsType(source, R.id.subreddit_rules, "field 'mSubredditRulesTextView'", TextView.class);
    // Looked up as a plain View without a type check, because the field's type is View.
    target.mSubredditRulesContainer = Utils.findRequiredView(source, R.id.subreddit_rules_container, "field 'mSubredditRulesContainer'");
  }

  @Override
  public void unbind() {
    CrosspostFragment target = this.target;
    // unbind works only once; a second call throws, and the fragment's view fields stay null until
    // the next bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mPreviewContainer = null;
    target.mSubmitTitleEditText = null;
    target.mSubredditEditText = null;
    target.mPostingAsTextView = null;
    target.mSubmitSendRepliesToInboxCheckBox = null;
    target.mSubredditRulesTextView = null;
    target.mSubredditRulesContainer = null;
  }
}
