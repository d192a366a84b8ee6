/*
 * Adds the toolbar and toolbar spinner bindings on top of those made by
 * BaseThemedActivity_ViewBinding. The base binding runs first in the constructor and is unbound
 * last.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class InboxActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
	private InboxActivity target;

	public InboxActivity_ViewBinding(InboxActivity target, View source) {
		// The superclass binds its own fields from the same source view before this class binds
		// its two.
		super(target, source);
		// A separate target field of the subclass type gives direct access to the two toolbar
		// fields.
		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mToolbarSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'", Spinner.class);
	}

	@Override
	public void unbind() {
		InboxActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mToolbarSpinner = null;

		// The superclass clears its own fields only after this class has cleared the toolbar
		// fields.
		super.unbind();
	}
}
