/*
 * Innermost level of the new_captcha reply; it holds the "iden" string that NewCaptchaRequest
 * returns.
 */
package com.syrevo.android.reddit.captcha.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CaptchaResponseJsonData {

    @JsonField
    private String iden;

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

}
