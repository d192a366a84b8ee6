/*
 * Abstract task that calls the new_captcha path under the API base URI. It reduces the JSON reply
 * to one string, the nested json.data.iden value, by parsing it through LoganSquare into the model
 * classes.
 */
package com.syrevo.android.reddit.captcha;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.captcha.model.CaptchaResponse;
import com.syrevo.android.reddit.http.ApiTask;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public abstract class NewCaptchaRequest extends ApiTask {

    private static final Uri NEW_CAPTCHA_URI = Uri.withAppendedPath(RedditUris.API_PATH_URI, "new_captcha");

    public NewCaptchaRequest(Activity context) {
        super(NEW_CAPTCHA_URI, context);
    }

    @Override
    protected Object parseResponse(InputStream is) throws IOException {
        return parseCaptchaIden(is);
    }

    /**
     * If the reply has no json or data object, the getter chain meets null and throws
     * NullPointerException. A missing iden simply returns null.
     */
    protected String parseCaptchaIden(InputStream responseBodyData) throws IOException {
        return LoganSquare.parse(responseBodyData, CaptchaResponse.class).getJson().getData().getIden();
    }

}
