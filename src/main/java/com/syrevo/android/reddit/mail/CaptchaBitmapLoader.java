/*
 * Fetches a captcha image for the compose-message dialog and reports each stage back to that
 * fragment: a loading state before the request runs, then the bitmap on success, or a refresh
 * button plus an error toast when the result is null.
 */
package com.syrevo.android.reddit.mail;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.captcha.CaptchaImageRequest;

class CaptchaBitmapLoader extends CaptchaImageRequest {
    final ComposeMessageDialogFragment dialogFragment;

    @Override
    public void onPostExecute(Object bitmapObject) {
        onBitmapLoaded((Bitmap) bitmapObject);
    }

    public CaptchaBitmapLoader(ComposeMessageDialogFragment dialogFragment, Uri captchaImageUri) {
        super(captchaImageUri, dialogFragment.getActivity());
        this.dialogFragment = dialogFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogFragment.showCaptchaLoading();
    }

    /**
     * Calling super.onPostExecute reaches the base class's handler directly, so it does not loop
     * back through the onPostExecute override above.
     */
    public void onBitmapLoaded(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            dialogFragment.showCaptchaImage(result);
        } else {
            dialogFragment.showCaptchaRefreshButton();
            Toast.makeText(dialogFragment.getActivity(), R.string.captcha_load_error, Toast.LENGTH_LONG).show();
        }
    }
}
