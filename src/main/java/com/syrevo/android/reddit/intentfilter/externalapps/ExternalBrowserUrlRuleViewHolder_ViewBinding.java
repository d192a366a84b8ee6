/*
 * Binds the enabled checkbox, domain text and additional info text of one rule row to its view
 * holder, and nulls them on unbind.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ExternalBrowserUrlRuleViewHolder_ViewBinding implements Unbinder {
	private ExternalBrowserUrlRuleViewHolder target;

	public ExternalBrowserUrlRuleViewHolder_ViewBinding(ExternalBrowserUrlRuleViewHolder target, View source) {
		this.target = target;

		// Each id is required, so every row layout inflated for this holder must contain all three
		// views.
		target.enabledCheckbox = Utils.findRequiredViewAsType(source, R.id.enabled_checkbox, "field 'enabledCheckbox'", CheckBox.class);
		target.domainTextView = Utils.findRequiredViewAsType(source, R.id.domain, "field 'domainTextView'", TextView.class);
		target.additionalInfoTextView = Utils.findRequiredViewAsType(source, R.id.additional_info, "field 'additionalInfoTextView'", TextView.class);
	}

	@Override
	public void unbind() {
		ExternalBrowserUrlRuleViewHolder target = this.target;
		// Unbinding twice throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.enabledCheckbox = null;
		target.domainTextView = null;
		target.additionalInfoTextView = null;
	}
}
