/*
 * Lists the search sort orders and writes the chosen one as a lowercase "sort" query parameter, so
 * TOP adds sort=top.
 */
package com.syrevo.android.reddit.search;

import android.net.Uri;

import java.util.Locale;

public enum SearchSort {
	RELEVANCE, NEW, HOT, TOP, COMMENTS;
	
	public Uri addSortToUri(Uri u) {
		return appendSortParam(u.buildUpon()).build();
	}

	public Uri.Builder appendSortParam(Uri.Builder b) {
		return b.appendQueryParameter("sort", name().toLowerCase(Locale.ENGLISH));
	}
}
