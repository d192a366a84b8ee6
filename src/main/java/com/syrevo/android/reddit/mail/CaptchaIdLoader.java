/*
 * Requests a fresh captcha id for the compose-message dialog, showing the fragment's loading state
 * first, then either passing the id to the fragment's downloadCaptcha or, on a null id, showing
 * the refresh button and an error toast.
 */
package com.syrevo.android.reddit.mail;

import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.captcha.NewCaptchaRequest;

class CaptchaIdLoader extends NewCaptchaRequest {
    final ComposeMessageDialogFragment dialogFragment;

    @Override
    public void onPostExecute(Object captchaId) {
        onCaptchaIdLoaded((String) captchaId);
    }

    public CaptchaIdLoader(ComposeMessageDialogFragment dialogFragment) {
        super(dialogFragment.getActivity());
        this.dialogFragment = dialogFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogFragment.showCaptchaLoading();
    }

    /**
     * super.onPostExecute skips the override above, so the base handler runs once without
     * recursion.
     */
    public void onCaptchaIdLoaded(String result) {
        super.onPostExecute(result);
        if (result != null) {
            dialogFragment.downloadCaptcha(result);
        } else {
            dialogFragment.showCaptchaRefreshButton();
            Toast.makeText(dialogFragment.getActivity(), R.string.captcha_load_error, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
