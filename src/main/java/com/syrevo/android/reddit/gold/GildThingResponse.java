package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Result of a gild request. Because success is a primitive, a missing field reads as false.
 */
@JsonObject
public class GildThingResponse {
    @JsonField
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
