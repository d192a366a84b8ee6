/*
 * Holds a message listing reply as a kind plus the MessageListing under "data". Its generated
 * mapper fills both through plain setters.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MessageListingWrapper {
    
    @JsonField
    private String kind;
    
    /**
     * Null if "data" was missing or JSON null.
     */
    @JsonField
    private MessageListing data;
    
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public MessageListing getData() {
		return data;
	}

	public void setData(MessageListing data) {
		this.data = data;
	}


}
