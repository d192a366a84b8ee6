/*
 * Holds the developer payload string read from a begin-purchase response; it stays null when the
 * field is absent.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class BeginPurchaseResponse {
    @JsonField
    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
