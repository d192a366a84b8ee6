/*
 * Holds a listing reply: kind, the Listing under "data", and an error string that is set only when
 * the API reports a failure. Its generated mapper fills it through the setters. setError logs each
 * value it receives at warning level.
 */
package com.syrevo.android.reddit.things.objects;

import android.util.Log;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ListingWrapper {

    /**
     * Tag used for the warning that setError writes.
     */
    private static final String LOG_TAG = ListingWrapper.class.getSimpleName();

    /**
     * <pre>
     * Listing from a subreddit:
     * {
     *   "kind": "Listing", 
     * }
     * </pre>
     * 
     */
    
    @JsonField
    private String kind;
    
    /**
     * Null when the reply carries only an error.
     */
    @JsonField
    private Listing data;
    
    /*
     * Possible error format:
     * {
     *   "error": "USER_ERROR",
     *   "kind": "Listing"
     * }
     */
    
    @JsonField
    private String error;

    
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public Listing getData() {
		return data;
	}

	public void setData(Listing data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
    	// Logged on every call, so any "error" key in a parsed reply shows up in the log.
    	Log.w(LOG_TAG, "Got error: " + error);
		this.error = error;
	}


}
