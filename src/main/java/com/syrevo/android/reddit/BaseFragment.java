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

}
