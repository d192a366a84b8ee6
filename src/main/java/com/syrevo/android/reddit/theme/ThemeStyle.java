/*
 * Theme choices: light, dark, their custom variants, and light variants with a dark action bar.
 */
package com.syrevo.android.reddit.theme;

public enum ThemeStyle {
	LIGHT,
	DARK,
	CUSTOM_LIGHT,
	CUSTOM_DARK,
	LIGHT_DARKACTIONBAR,
	CUSTOM_LIGHT_DARKACTIONBAR
}
