/*
 * Fills the dialog's eight view fields by looking up each id in the inflated layout, and sets them
 * back to null on unbind. ButterKnife.bind in the fragment returns this Unbinder, so the
 * fragment's onDestroyView unbind call ends up here.
 */
package com.syrevo.android.reddit.gold;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class GildThingDialogFragment_ViewBinding implements Unbinder {
	private GildThingDialogFragment target;

	public GildThingDialogFragment_ViewBinding(GildThingDialogFragment target, View source) {
		this.target = target;

		// findRequiredView throws when an id is absent from the layout, so a layout missing any of
		// these ids fails at bind time; the quoted string names the field in that error.
		target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.creddits_balance, "field 'mBalanceTextView'", TextView.class);
		target.mLoadingBalanceContainer = Utils.findRequiredView(source, R.id.loading_creddits_balance_container, "field 'mLoadingBalanceContainer'");
		target.mActionsPromptTextView = Utils.findRequiredView(source, R.id.actions_prompt, "field 'mActionsPromptTextView'");
		target.mActionsDivider = Utils.findRequiredView(source, R.id.actions_divider, "field 'mActionsDivider'");
		target.mActionsButtonContainer = Utils.findRequiredView(source, R.id.actions_buttons, "field 'mActionsButtonContainer'");
		target.mYesButton = Utils.findRequiredView(source, R.id.yes_button, "field 'mYesButton'");
		target.mYesProgress = Utils.findRequiredView(source, R.id.yes_progress, "field 'mYesProgress'");
		target.mCancelButton = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
	}

	@Override
	public void unbind() {
		GildThingDialogFragment target = this.target;
		// A second unbind throws. Clearing target first means the binding no longer references the
		// fragment afterwards.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mBalanceTextView = null;
		target.mLoadingBalanceContainer = null;
		target.mActionsPromptTextView = null;
		target.mActionsDivider = null;
		target.mActionsButtonContainer = null;
		target.mYesButton = null;
		target.mYesProgress = null;
		target.mCancelButton = null;
	}
}
