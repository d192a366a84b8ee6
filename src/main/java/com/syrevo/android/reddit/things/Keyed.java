/*
 * Contract for types that report a string key through getKey().
 */
package com.syrevo.android.reddit.things;

public interface Keyed {
	String getKey();
}
