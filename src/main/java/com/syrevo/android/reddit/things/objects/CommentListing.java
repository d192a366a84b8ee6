/*
 * Plain holder for one page of comments: the after and before paging cursors, a modhash string,
 * and the child comment wrappers. CommentListing$$JsonObjectMapper fills and reads it through the
 * getters and setters.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CommentListing {
    @JsonField
    private String modhash;
    @JsonField
    private String after;
    @JsonField
    private String before;
    /**
     * Null when the JSON had no children array; single entries can be null where an element was
     * not an object.
     */
    @JsonField
    private CommentThingWrapper[] children;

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

    public CommentThingWrapper[] getChildren() {
        return children;
    }

    public void setChildren(CommentThingWrapper[] children) {
        this.children = children;
    }
}
