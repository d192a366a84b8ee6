/*
 * Shows the thread sort tabs preference screen from its XML resource.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.reddit.R;

public class ThreadSortTabsSettingsFragment extends RifBaseSettingsFragment {

	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.thread_sort_tabs_preferences;
	}
}
