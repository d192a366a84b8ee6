/*
 * Abstract API request whose response body is decoded as an image into a Bitmap rather than parsed
 * as text. It is left to subclasses to complete.
 */
package com.syrevo.android.reddit.captcha;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syrevo.android.reddit.http.ApiRequest;

import java.io.InputStream;

public abstract class CaptchaImageRequest extends ApiRequest {

    public CaptchaImageRequest(Uri uri, Activity context) {
        super(uri, context);
    }

    @Override
    public Object parseResponse(InputStream is) {
        return decodeBitmap(is);
    }

    /**
     * Decodes with purgeable options. decodeStream returns null when the bytes cannot be decoded
     * as an image.
     */
    public Bitmap decodeBitmap(InputStream is) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = false;
        return BitmapFactory.decodeStream(is, null, options);
    }

}
