/*
 * Carries the result of a theme purchase call as two optional strings, success and error, each
 * left null when the response omits it.
 */
package com.syrevo.android.reddit.theme.shop.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class BuyThemeResponse {
    @JsonField
    private String success;

    @JsonField
    private String error;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
