package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Visit record of one link from the synccit service: the link id, when it was last visited, its
 * comment count then and when its comments were last visited. The times and count stay 0 when
 * absent.
 */
@JsonObject
public class SynccitLinkInfo {
    @JsonField
    private String id;
    @JsonField
    private long lastvisit;
    @JsonField
    private long comments;
    @JsonField
    private long commentvisit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastvisit() {
        return lastvisit;
    }

    public void setLastvisit(long lastvisit) {
        this.lastvisit = lastvisit;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getCommentvisit() {
        return commentvisit;
    }

    public void setCommentvisit(long commentvisit) {
        this.commentvisit = commentvisit;
    }
}
