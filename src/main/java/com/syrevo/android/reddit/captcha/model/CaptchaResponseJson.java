/*
 * Middle level of the new_captcha reply: the "json" object, holding the "data" object that carries
 * the identifier.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CaptchaResponseJson {

    @JsonField
    private CaptchaResponseJsonData data;

    public CaptchaResponseJsonData getData() {
        return data;
    }

    public void setData(CaptchaResponseJsonData data) {
        this.data = data;
    }

}
