package com.syrevo.android.reddit.submit;

import com.syrevo.android.reddit.captcha.NewCaptchaRequest;

import java.lang.ref.WeakReference;

/**
 * Asks reddit for a new captcha id and has the form download its image; without an id the form
 * offers a refresh.
 */
class CaptchaLoadTask extends NewCaptchaRequest {
    private final WeakReference<SubmitFragment> fragmentRef;

    CaptchaLoadTask(SubmitFragment fragment) {
        super(fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected void onPreExecute() {
        SubmitFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.showCaptchaLoading();
        }
    }

    @Override
    protected void onPostExecute(Object iden) {
        super.onPostExecute(iden);
        SubmitFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (iden instanceof String) {
            fragment.downloadCaptcha((String) iden);
        } else {
            fragment.showCaptchaRefresh();
        }
    }
}
