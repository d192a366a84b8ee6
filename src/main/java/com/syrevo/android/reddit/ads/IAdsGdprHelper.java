/*
 * Contract for revoking ad consent and for asking for it when required.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;

public interface IAdsGdprHelper {
    void revokeAdsGdprConsent(Activity activity);

    void showAdsGdprConsentDialogIfNeeded(Activity activity);
}
