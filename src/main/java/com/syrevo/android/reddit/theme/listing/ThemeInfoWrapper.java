/*
 * Holds one ThemeInfo under a theme key, so a response shaped as an object containing that key
 * maps directly onto this class.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThemeInfoWrapper {

	@JsonField
	private ThemeInfo theme;

	public ThemeInfo getTheme() {
		return theme;
	}

	public void setTheme(ThemeInfo theme) {
		this.theme = theme;
	}
}
