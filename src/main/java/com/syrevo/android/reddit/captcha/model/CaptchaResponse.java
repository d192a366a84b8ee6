/*
 * Top level of the new_captcha reply; it holds only the "json" object, which the generated mapper
 * fills.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CaptchaResponse {

    @JsonField
    private CaptchaResponseJson json;
    
    public CaptchaResponseJson getJson() {
        return json;
    }

    public void setJson(CaptchaResponseJson json) {
        this.json = json;
    }
    
}
