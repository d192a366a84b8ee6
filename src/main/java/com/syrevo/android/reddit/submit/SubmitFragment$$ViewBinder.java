/*
 * Connects a SubmitFragment to the views of its inflated layout and later lets go of them. bind
 * looks up each view id in the given source, converts the view to the type of the matching
 * fragment field and stores it there. unbind sets those same fields back to null. bind has to run
 * before the fragment touches any of these fields. After unbind, every one of them reads as null
 * until bind runs again.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

/**
 * The type parameter lets one binder fill any subclass of SubmitFragment, because it only writes
 * fields declared on SubmitFragment. Both methods are reached through the ButterKnife.ViewBinder
 * interface.
 */
public class SubmitFragment$$ViewBinder<T extends com.syrevo.android.reddit.submit.SubmitFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView locates the view by id in source, read as
   * whatever container the finder works on. castView then converts it to the field's declared
   * type. The quoted text names the field, so a missing id or a wrong type is reported against
   * that field. The single view local is reused for every lookup.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_url_layout, "field 'mSubmitUrlLayout'");
    // castView takes its target type from the assignment. The layout fields therefore receive
    // ViewGroup-typed views, while the same call yields EditText, TextView, ImageView, Button or
    // CheckBox for the later fields.
    target.mSubmitUrlLayout = finder.castView(view, R.id.submit_url_layout, "field 'mSubmitUrlLayout'");
    view = finder.findRequiredView(source, R.id.submit_text_layout, "field 'mSubmitTextLayout'");
    target.mSubmitTextLayout = finder.castView(view, R.id.submit_text_layout, "field 'mSubmitTextLayout'");
    view = finder.findRequiredView(source, R.id.submit_image_layout, "field 'mSubmitImageLayout'");
    target.mSubmitImageLayout = finder.castView(view, R.id.submit_image_layout, "field 'mSubmitImageLayout'");
    view = finder.findRequiredView(source, R.id.submit_title, "field 'mSubmitTitleEditText'");
    target.mSubmitTitleEditText = finder.castView(view, R.id.submit_title, "field 'mSubmitTitleEditText'");
    view = finder.findRequiredView(source, R.id.submit_url, "field 'mSubmitUrlEditText'");
    target.mSubmitUrlEditText = finder.castView(view, R.id.submit_url, "field 'mSubmitUrlEditText'");
    view = finder.findRequiredView(source, R.id.submit_text, "field 'mSubmitTextEditText'");
    target.mSubmitTextEditText = finder.castView(view, R.id.submit_text, "field 'mSubmitTextEditText'");
    view = finder.findRequiredView(source, R.id.subreddit_input, "field 'mSubredditEditText'");
    target.mSubredditEditText = finder.castView(view, R.id.subreddit_input, "field 'mSubredditEditText'");
    view = finder.findRequiredView(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaEditText'");
    target.mSubmitCaptchaEditText = finder.castView(view, R.id.submit_captcha_input, "field 'mSubmitCaptchaEditText'");
    view = finder.findRequiredView(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImageView'");
    target.mSubmitCaptchaImageView = finder.castView(view, R.id.submit_captcha_image, "field 'mSubmitCaptchaImageView'");
    view = finder.findRequiredView(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'");
    target.mSubmitCaptchaLabel = finder.castView(view, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'");
    view = finder.findRequiredView(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'");
    target.mSubmitCaptchaLoading = finder.castView(view, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'");
    view = finder.findRequiredView(source, R.id.refresh_captcha, "field 'mRefreshCaptchaButton'");
    target.mRefreshCaptchaButton = finder.castView(view, R.id.refresh_captcha, "field 'mRefreshCaptchaButton'");
    view = finder.findRequiredView(source, R.id.submit_image_button, "field 'mSubmitImageButton'");
    target.mSubmitImageButton = finder.castView(view, R.id.submit_image_button, "field 'mSubmitImageButton'");
    view = finder.findRequiredView(source, R.id.submit_image_preview, "field 'mSubmitImagePreview'");
    target.mSubmitImagePreview = finder.castView(view, R.id.submit_image_preview, "field 'mSubmitImagePreview'");
    view = finder.findRequiredView(source, R.id.submit_image_upload_status, "field 'mSubmitImageUploadStatus'");
    target.mSubmitImageUploadStatus = finder.castView(view, R.id.submit_image_upload_status, "field 'mSubmitImageUploadStatus'");
    view = finder.findRequiredView(source, R.id.posting_as, "field 'mPostingAsTextView'");
    target.mPostingAsTextView = finder.castView(view, R.id.posting_as, "field 'mPostingAsTextView'");
    view = finder.findRequiredView(source, R.id.submit_send_replies_to_inbox, "field 'mSubmitSendRepliesToInboxCheckBox'");
    target.mSubmitSendRepliesToInboxCheckBox = finder.castView(view, R.id.submit_send_replies_to_inbox, "field 'mSubmitSendRepliesToInboxCheckBox'");
    view = finder.findRequiredView(source, R.id.subreddit_rules, "field 'mSubredditRulesTextView'");
    target.mSubredditRulesTextView = finder.castView(view, R.id.subreddit_rules, "field 'mSubredditRulesTextView'");
    view = finder.findRequiredView(source, R.id.loading_suggest_title, "field 'mLoadingSuggestTitle'");
    target.mLoadingSuggestTitle = finder.castView(view, R.id.loading_suggest_title, "field 'mLoadingSuggestTitle'");
  }

  /**
   * Nulls the fields in the same order bind filled them, so the fragment stops holding the view
   * hierarchy once its view is torn down. Code that runs after this point must expect these fields
   * to be null.
   */
  @Override public void unbind(T target) {
    target.mSubmitUrlLayout = null;
    target.mSubmitTextLayout = null;
    target.mSubmitImageLayout = null;
    target.mSubmitTitleEditText = null;
    target.mSubmitUrlEditText = null;
    target.mSubmitTextEditText = null;
    target.mSubredditEditText = null;
    target.mSubmitCaptchaEditText = null;
    target.mSubmitCaptchaImageView = null;
    target.mSubmitCaptchaLabel = null;
    target.mSubmitCaptchaLoading = null;
    target.mRefreshCaptchaButton = null;
    target.mSubmitImageButton = null;
    target.mSubmitImagePreview = null;
    target.mSubmitImageUploadStatus = null;
    target.mPostingAsTextView = null;
    target.mSubmitSendRepliesToInboxCheckBox = null;
    target.mSubredditRulesTextView = null;
    target.mLoadingSuggestTitle = null;
  }
}
