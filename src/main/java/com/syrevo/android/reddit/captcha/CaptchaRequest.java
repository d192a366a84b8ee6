/*
 * Exception that passes the message, captcha URL and context to ApiException and also keeps the
 * captcha id, so a handler can show that captcha.
 */
package com.syrevo.android.reddit.captcha;

import com.syrevo.android.reddit.error.ApiException;

public class CaptchaRequest extends ApiException {
    
    private String captchaId;
    
	public CaptchaRequest(String message, String captchaUrl,
                          Object context, String captchaId) {
		super(message, captchaUrl, context);
        this.captchaId = captchaId;
	}

    public String getCaptchaId() {
        return captchaId;
    }

}
