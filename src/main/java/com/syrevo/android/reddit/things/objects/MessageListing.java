/*
 * Holds one page of messages: the modhash, the after and before cursors, and the
 * MessageThingWrapper children. Its generated mapper fills it from JSON. Each field stays null
 * when its key is absent or, for children, not an array.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MessageListing {

    @JsonField
    private String modhash;
    
    @JsonField
    private String after;
    
    @JsonField
    private String before;
    
    @JsonField
    private MessageThingWrapper[] children;

    
	public String getModhash() {
		return modhash;
	}

	public void setModhash(String modhash) {
		this.modhash = modhash;
	}

	public String getAfter() {
		return after;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public String getBefore() {
		return before;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public MessageThingWrapper[] getChildren() {
		return children;
	}

	public void setChildren(MessageThingWrapper[] children) {
		this.children = children;
	}

}
