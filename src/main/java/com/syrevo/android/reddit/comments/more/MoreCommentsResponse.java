/*
 * Outer wrapper of the reply; its only mapped field is the json object that holds data and errors.
 */
package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MoreCommentsResponse {
    @JsonField
    private MoreCommentsResponseJson json;

    public MoreCommentsResponseJson getJson() {
        return json;
    }

    public void setJson(MoreCommentsResponseJson json) {
        this.json = json;
    }
}
