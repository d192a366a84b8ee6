/*
 * Lists the two video container formats, MP4 and WebM.
 */
package com.syrevo.android.reddit.browser;

enum VideoFormat {
	MP4,
	WEBM;
}
