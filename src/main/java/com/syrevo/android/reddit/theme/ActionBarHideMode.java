/*
 * Choices for whether the action bar stays visible or hides while scrolling.
 */
package com.syrevo.android.reddit.theme;

public enum ActionBarHideMode {
	DEFAULT,
	ALWAYS_SHOW,
	HIDE_ON_SCROLL;
}
