package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Body of the begin-purchase call for a gold purchase. If the response omits the field,
 * developerPayload stays null.
 */
@JsonObject
public class BeginPurchaseGildResponse {
    @JsonField(name = "developerPayload")
    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
