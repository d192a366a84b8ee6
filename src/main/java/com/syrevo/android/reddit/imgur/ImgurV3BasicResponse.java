/*
 * Maps only the top-level "success" flag and numeric "status" of an Imgur reply, each filled by
 * LoganSquare from the JSON key of the same name.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3BasicResponse {
    @JsonField
    private boolean success;
    @JsonField
    private int status;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
