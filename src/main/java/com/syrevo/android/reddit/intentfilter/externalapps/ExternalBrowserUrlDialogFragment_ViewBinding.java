/*
 * Binds the host text field and two checkboxes to the dialog fragment. It also routes clicks on
 * the force help button to onClickForceHelpButton, and unbind undoes both the field assignments
 * and the listener.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ExternalBrowserUrlDialogFragment_ViewBinding implements Unbinder {
	private ExternalBrowserUrlDialogFragment target;

	/**
	 * The button has no field on the fragment, so the binding keeps its own reference; unbind
	 * needs it to remove the listener.
	 */
	private View forceHelpButton;

	public ExternalBrowserUrlDialogFragment_ViewBinding(final ExternalBrowserUrlDialogFragment target, View source) {
		this.target = target;

		target.mHostEditText = Utils.findRequiredViewAsType(source, R.id.host_text, "field 'mHostEditText'", EditText.class);
		target.mIncludeSubdomainsCheckBox = Utils.findRequiredViewAsType(source, R.id.include_subdomains_checkbox, "field 'mIncludeSubdomainsCheckBox'", CheckBox.class);
		target.mForceAlwaysCheckBox = Utils.findRequiredViewAsType(source, R.id.force_checkbox, "field 'mForceAlwaysCheckBox'", CheckBox.class);
		View view;
		view = Utils.findRequiredView(source, R.id.force_help_button, "method 'onClickForceHelpButton'");
		forceHelpButton = view;
		// DebouncingOnClickListener collapses rapid repeated clicks into one call to doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickForceHelpButton();
			}
		});
	}

	@Override
	public void unbind() {
		ExternalBrowserUrlDialogFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mHostEditText = null;
		target.mIncludeSubdomainsCheckBox = null;
		target.mForceAlwaysCheckBox = null;

		// The listener is detached so the button no longer calls into a fragment whose bindings
		// were cleared.
		forceHelpButton.setOnClickListener(null);
		forceHelpButton = null;
	}
}
