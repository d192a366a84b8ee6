/*
 * Long-click handler that opens the context menu for the pressed view through FragmentUtil, using
 * the fragment given to setFragment, and returns true so the click is consumed.
 */
package com.syrevo.android.reddit.mail;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.syrevo.android.reddit.links.FragmentUtil;

class ContextMenuLongClickListener implements View.OnLongClickListener {
	private Fragment mFragment;

	@Override
	public boolean onLongClick(View v) {
		FragmentUtil.showContextMenuFor(mFragment, v);
		return true;
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
		
	}
}
