/*
 * Looks up each view the submit form needs under the inflated source view and stores it on the
 * fragment's fields, then clears those same fields in unbind. The constructor and unbind form a
 * pair: construction assigns every field, and unbind, which may run once, sets each field back to
 * null so the fragment no longer holds the view tree. Unlike the activity bindings, this class has
 * no parent binding and implements Unbinder directly, so nothing runs before or after its own
 * work.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;

public class SubmitFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private SubmitFragment target;

  /**
   * source is the root of the fragment's inflated layout, and every id below must resolve under
   * it. If a lookup throws, the fields assigned before it stay set and the rest stay unassigned.
   */
  public SubmitFragment_ViewBinding(SubmitFragment target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is missing, and the
    // class argument is the type the found view is cast to.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mSubmitUrlLayout = Utils.findRequiredViewAsType(source, R.id.submit_url_layout, "field 'mSubmitUrlLayout'", ViewGroup.class);
    target.mSubmitTextLayout = Utils.findRequiredViewAsType(source, R.id.submit_text_layout, "field 'mSubmitTextLayout'", ViewGroup.class);
    target.mSubmitImageLayout = Utils.findRequiredViewAsType(source, R.id.submit_image_layout, "field 'mSubmitImageLayout'", ViewGroup.class);
    target.mSubmitTitleEditText = Utils.findRequiredViewAsType(source, R.id.submit_title, "field 'mSubmitTitleEditText'", EditText.class);
    target.mSubmitUrlEditText = Utils.findRequiredViewAsType(source, R.id.submit_url, "field 'mSubmitUrlEditText'", EditText.class);
    target.mSubmitTextEditText = Utils.findRequiredViewAsType(source, R.id.submit_text, "field 'mSubmitTextEditText'", EditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
    // Plain findRequiredView is used where the field is typed as a View, so no cast is needed. The
    // same holds for the image URL parent, the buttons container and the rules container.
    target.mFormatMarkdownButton = Utils.findRequiredView(source, R.id.format_markdown, "field 'mFormatMarkdownButton'");
    target.mSubredditEditText = Utils.findRequiredViewAsType(source, R.id.subreddit_input, "field 'mSubredditEditText'", EditText.class);
    target.mSubmitCaptchaEditText = Utils.findRequiredViewAsType(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaEditText'", EditText.class);
    target.mSubmitCaptchaImageView = Utils.findRequiredViewAsType(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImageView'", ImageView.class);
    target.mSubmitCaptchaLabel = Utils.findRequiredViewAsType(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'", TextView.class);
    target.mSubmitCaptchaLoading = Utils.findRequiredViewAsType(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'", TextView.class);
    target.mRefreshCaptchaButton = Utils.findRequiredViewAsType(source, R.id.refresh_captcha, "field 'mRefreshCaptchaButton'", Button.class);
    target.mSubmitImageButton = Utils.findRequiredViewAsType(source, R.id.submit_image_button, "field 'mSubmitImageButton'", Button.class);
    target.mSubmitImagePreview = Utils.findRequiredViewAsType(source, R.id.submit_image_preview, "field 'mSubmitImagePreview'", ImageView.class);
    target.mSubmitImageUrlEditText = Utils.findRequiredViewAsType(source, R.id.submit_image_url, "field 'mSubmitImageUrlEditText'", EditText.class);
    target.mSubmitImageUrlEditTextParent = Utils.findRequiredView(source, R.id.submit_image_url_parent, "field 'mSubmitImageUrlEditTextParent'");
    target.mSubmitImageUrlButtonsContainer = Utils.findRequiredView(source, R.id.submit_image_url_buttons_container, "field 'mSubmitImageUrlButtonsContainer'");
    target.mSubmitImageUploadStatus = Utils.findRequiredViewAsType(source, R.id.submit_image_upload_status, "field 'mSubmitImageUploadStatus'", TextView.class);
    target.mSubmitImageUploadProgress = Utils.findRequiredViewAsType(source, R.id.submit_image_upload_progress, "field 'mSubmitImageUploadProgress'", ProgressBar.class);
    target.mPostingAsTextView = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAsTextView'", TextView.class);
    target.mSubmitSendRepliesToInboxCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_send_replies_to_inbox, "field 'mSubmitSendRepliesToInboxCheckBox'", CheckBox.class);
    target.mSubredditRulesTextView = Utils.findRequiredViewAsType(source, R.id.subreddit_rules, "field 'mSubredditRulesTextView'", TextView.class);
    target.mSubredditRulesContainer = Utils.findRequiredView(source, R.id.subreddit_rules_container, "field 'mSubredditRulesContainer'");
    target.mLoadingSuggestTitle = Utils.findRequiredViewAsType(source, R.id.loading_suggest_title, "field 'mLoadingSuggestTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmitFragment target = this.target;
    // Fails on a second call rather than silently nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its own reference to the fragment and any
    // later unbind trips the guard above.
    this.target = null;

    // Each field assigned in the constructor is nulled here. A field added to one list must be
    // added to the other, or the fragment keeps a view reference after unbind.
    target.mScrollView = null;
    target.mSubmitUrlLayout = null;
    target.mSubmitTextLayout = null;
    target.mSubmitImageLayout = null;
    target.mSubmitTitleEditText = null;
    target.mSubmitUrlEditText = null;
    target.mSubmitTextEditText = null;
    target.mMarkdownButtonBarFloating = null;
    target.mFormatMarkdownButton = null;
    target.mSubredditEditText = null;
    target.mSubmitCaptchaEditText = null;
    target.mSubmitCaptchaImageView = null;
    target.mSubmitCaptchaLabel = null;
    target.mSubmitCaptchaLoading = null;
    target.mRefreshCaptchaButton = null;
    target.mSubmitImageButton = null;
    target.mSubmitImagePreview = null;
    target.mSubmitImageUrlEditText = null;
    target.mSubmitImageUrlEditTextParent = null;
    target.mSubmitImageUrlButtonsContainer = null;
    target.mSubmitImageUploadStatus = null;
    target.mSubmitImageUploadProgress = null;
    target.mPostingAsTextView = null;
    target.mSubmitSendRepliesToInboxCheckBox = null;
    target.mSubredditRulesTextView = null;
    target.mSubredditRulesContainer = null;
    target.mLoadingSuggestTitle = null;
  }
}
