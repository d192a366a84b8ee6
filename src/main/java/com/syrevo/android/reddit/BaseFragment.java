package com.syrevo.android.reddit;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.settings.AppSettings;

public class BaseFragment extends Fragment {

	private AppSettings settings;
	
	/**
	 * Null while the fragment is detached. Throws ClassCastException if the host is not an
	 * AppCompatActivity.
	 */
	public final AppCompatActivity getAppActivity() {
		return (AppCompatActivity) getActivity();
	}
	
	/**
	 * Looked up once, then cached per fragment.
	 */
	public AppSettings getSettings() {
		if (settings == null) {
			settings = AppSettings.getInstance();
		}
		return settings;
	}

	/**
	 * Tells a fragment's visibility hooks which fragment comes to the front or leaves it.
	 */
	public static class BrowserArgs {
		public final Fragment fragment;

		public BrowserArgs(Fragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Called when this fragment comes to the front: it is resumed and not hidden.
	 */
	protected void onFragmentVisible(BrowserArgs nextFrag) {
	}

	/**
	 * Called when this fragment leaves the front: it is paused or hidden.
	 */
	protected void onFragmentHidden(BrowserArgs curFrag) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			onFragmentVisible(new BrowserArgs(this));
		}
	}

	@Override
	public void onPause() {
		if (!isHidden()) {
			onFragmentHidden(new BrowserArgs(this));
		}
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a resumed fragment changes what is in front; onResume and onPause cover the rest.
		if (isResumed()) {
			if (hidden) {
				onFragmentHidden(new BrowserArgs(this));
			} else {
				onFragmentVisible(new BrowserArgs(this));
			}
		}
	}
}
