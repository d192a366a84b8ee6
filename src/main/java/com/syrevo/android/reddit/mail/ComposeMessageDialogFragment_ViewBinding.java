/*
 * Wires the compose dialog's fields to its layout: the recipient, subject and body inputs, the
 * floating markdown bar, captcha views, identity label and progress overlay. It also attaches a
 * debounced click handler to the format markdown button. Every lookup uses a required id, so a
 * missing view fails while binding. unbind nulls each field, then detaches the button listener
 * through the binding's own reference.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;

public class ComposeMessageDialogFragment_ViewBinding implements Unbinder {
	private ComposeMessageDialogFragment target;

	/**
	 * Kept apart from the fragment's mFormatMarkdownButton field, because unbind nulls that field
	 * before it removes the listener.
	 */
	private View formatMarkdownView;

	public ComposeMessageDialogFragment_ViewBinding(final ComposeMessageDialogFragment target, View source) {
		this.target = target;

		target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
		target.mToEditText = Utils.findRequiredViewAsType(source, R.id.to, "field 'mToEditText'", EditText.class);
		target.mSubjectEditText = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectEditText'", EditText.class);
		target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyEditText'", EditText.class);
		target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
		// A single lookup serves both the field and the click method, and the description names
		// both so a missing-id error points at each use.
		View view = Utils.findRequiredView(source, R.id.format_markdown, "field 'mFormatMarkdownButton' and method 'onClickFormatMarkdown'");
		target.mFormatMarkdownButton = view;
		formatMarkdownView = view;
		// Repeated taps in quick succession reach onClickFormatMarkdown only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickFormatMarkdown();
			}
		});
		// The captcha input, label, image, loading text and refresh button are bound as a group;
		// each must exist in the layout even if the fragment hides it.
		target.mSubmitCaptchaInput = Utils.findRequiredViewAsType(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaInput'", EditText.class);
		target.mSubmitCaptchaLabel = Utils.findRequiredViewAsType(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'", TextView.class);
		target.mSubmitCaptchaImage = Utils.findRequiredViewAsType(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImage'", ImageView.class);
		target.mSubmitCaptchaLoading = Utils.findRequiredViewAsType(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'", TextView.class);
		target.mRefreshCaptcha = Utils.findRequiredViewAsType(source, R.id.refresh_captcha, "field 'mRefreshCaptcha'", Button.class);
		target.mComposingAsTextView = Utils.findRequiredViewAsType(source, R.id.composing_as, "field 'mComposingAsTextView'", TextView.class);
		// Bound as a plain View because only generic View methods are needed from this type.
		target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
	}

	@Override
	public void unbind() {
		ComposeMessageDialogFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Nulling target first makes any second unbind throw at the check above.
		this.target = null;

		target.mScrollView = null;
		target.mToEditText = null;
		target.mSubjectEditText = null;
		target.mBodyEditText = null;
		target.mMarkdownButtonBarFloating = null;
		target.mFormatMarkdownButton = null;
		target.mSubmitCaptchaInput = null;
		target.mSubmitCaptchaLabel = null;
		target.mSubmitCaptchaImage = null;
		target.mSubmitCaptchaLoading = null;
		target.mRefreshCaptcha = null;
		target.mComposingAsTextView = null;
		target.mProgressOverlay = null;

		// This runs after mFormatMarkdownButton was cleared, which is why the separate
		// formatMarkdownView reference is used here.
		formatMarkdownView.setOnClickListener(null);
		formatMarkdownView = null;
	}
}
