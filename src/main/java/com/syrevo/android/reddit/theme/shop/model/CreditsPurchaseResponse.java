/*
 * Holds whether a credits purchase succeeded; as a primitive, success defaults to false when the
 * field is absent.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CreditsPurchaseResponse {
    @JsonField
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
