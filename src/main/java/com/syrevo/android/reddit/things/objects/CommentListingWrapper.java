/*
 * Holds the kind string and the parsed CommentListing of a listing object, with no behaviour
 * beyond the getters and setters its mapper uses.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CommentListingWrapper {
    @JsonField
    private String kind;

    @JsonField
    private CommentListing data;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public CommentListing getData() {
        return data;
    }

    public void setData(CommentListing data) {
        this.data = data;
    }
}
