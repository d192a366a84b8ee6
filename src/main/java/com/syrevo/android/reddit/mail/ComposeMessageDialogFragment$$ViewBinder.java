/*
 * Copies the nine compose-dialog views onto the fragment's fields and clears them again. bind
 * looks up each view by its layout id under the given source, casts it to the field's type and
 * assigns it; unbind sets the same nine fields back to null so the fragment holds no views after
 * teardown. The two methods must cover the same fields, so a field added to one needs the matching
 * line in the other.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class ComposeMessageDialogFragment$$ViewBinder<T extends ComposeMessageDialogFragment> implements ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted field text names the
   * field in that failure; castView likewise reports a view of the wrong type. A failure stops
   * binding partway, leaving the later fields unset.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.to, "field 'mToEditText'");
    target.mToEditText = finder.castView(view, R.id.to, "field 'mToEditText'");
    view = finder.findRequiredView(source, R.id.subject, "field 'mSubjectEditText'");
    target.mSubjectEditText = finder.castView(view, R.id.subject, "field 'mSubjectEditText'");
    view = finder.findRequiredView(source, R.id.body, "field 'mBodyEditText'");
    target.mBodyEditText = finder.castView(view, R.id.body, "field 'mBodyEditText'");
    view = finder.findRequiredView(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaInput'");
    target.mSubmitCaptchaInput = finder.castView(view, R.id.submit_captcha_input, "field 'mSubmitCaptchaInput'");
    view = finder.findRequiredView(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'");
    target.mSubmitCaptchaLabel = finder.castView(view, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'");
    view = finder.findRequiredView(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImage'");
    target.mSubmitCaptchaImage = finder.castView(view, R.id.submit_captcha_image, "field 'mSubmitCaptchaImage'");
    view = finder.findRequiredView(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'");
    target.mSubmitCaptchaLoading = finder.castView(view, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'");
    view = finder.findRequiredView(source, R.id.refresh_captcha, "field 'mRefreshCaptcha'");
    target.mRefreshCaptcha = finder.castView(view, R.id.refresh_captcha, "field 'mRefreshCaptcha'");
    view = finder.findRequiredView(source, R.id.composing_as, "field 'mComposingAsTextView'");
    target.mComposingAsTextView = finder.castView(view, R.id.composing_as, "field 'mComposingAsTextView'");
  }

  /**
   * After this runs every one of these fields reads null, so code that may reach them after
   * teardown has to check first.
   */
  @Override public void unbind(T target) {
    target.mToEditText = null;
    target.mSubjectEditText = null;
    target.mBodyEditText = null;
    target.mSubmitCaptchaInput = null;
    target.mSubmitCaptchaLabel = null;
    target.mSubmitCaptchaImage = null;
    target.mSubmitCaptchaLoading = null;
    target.mRefreshCaptcha = null;
    target.mComposingAsTextView = null;
  }
}
