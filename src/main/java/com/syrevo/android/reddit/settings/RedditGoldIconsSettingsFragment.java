/*
 * Shows the gold-icons preference screen from its XML resource, using every base-class default.
 */
package com.syrevo.android.reddit.settings;

import com.syrevo.android.reddit.R;

public class RedditGoldIconsSettingsFragment extends RifBaseSettingsFragment {
	@Override
	protected int getPreferenceXmlResId() {
		return R.xml.reddit_gold_icons_preferences;
	}
}
