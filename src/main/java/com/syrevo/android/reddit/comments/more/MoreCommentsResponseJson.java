/*
 * Body of the reply: data carries the returned comments, and errors carries the API's error
 * entries, each read by the loader as type, message and detail.
 */
package com.syrevo.android.reddit.comments.more;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MoreCommentsResponseJson {
    @JsonField
    private MoreCommentsResponseJsonData data;

    @JsonField
    private Object[] errors;

    public MoreCommentsResponseJsonData getData() {
        return data;
    }

    public void setData(MoreCommentsResponseJsonData data) {
        this.data = data;
    }

    public Object[] getErrors() {
        return errors;
    }

    public void setErrors(Object[] errors) {
        this.errors = errors;
    }
}
