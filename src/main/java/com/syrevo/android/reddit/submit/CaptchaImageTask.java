package com.syrevo.android.reddit.submit;

import android.graphics.Bitmap;
import android.net.Uri;

import com.syrevo.android.reddit.captcha.CaptchaImageRequest;

import java.lang.ref.WeakReference;

/**
 * Downloads a captcha image and shows it in the form; on failure the form offers a refresh.
 */
class CaptchaImageTask extends CaptchaImageRequest {
    private final WeakReference<SubmitFragment> fragmentRef;

    CaptchaImageTask(SubmitFragment fragment, Uri captchaUri) {
        super(captchaUri, fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        super.onPostExecute(bitmap);
        SubmitFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (bitmap instanceof Bitmap) {
            SubmitFragment.displayCaptcha(fragment, (Bitmap) bitmap);
        } else {
            fragment.showCaptchaRefresh();
        }
    }
}
