/*
 * Lists the time windows for listings and adds the chosen one as a lowercase "t" query parameter,
 * so WEEK gives t=week.
 */
package com.syrevo.android.reddit.search;

import android.net.Uri;

import java.util.Locale;

public enum TimeSpan {
	HOUR, DAY, WEEK, MONTH, YEAR, ALL;
	
	public Uri addTimeToUri(Uri u) {
		return appendTimeParam(u.buildUpon()).build();
	}

	public Uri.Builder appendTimeParam(Uri.Builder b) {
		return b.appendQueryParameter("t", name().toLowerCase(Locale.ENGLISH));
	}
}
