package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Result of saving a gold purchase. Because success is a primitive, a missing field reads as
 * false.
 */
@JsonObject
public class GoldPurchaseResponse {
    @JsonField
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
