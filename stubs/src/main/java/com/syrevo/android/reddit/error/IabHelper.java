/*
 * Stand-in: the theme shop's in-app billing (Google Play billing and its helper classes) is not
 * served. This plain stand-in answers unpaid: setup succeeds, the user owns nothing, and every
 * purchase flow ends without a purchase. Only a test's own call (setTestPurchase) makes the next
 * purchase flow succeed. Callbacks are delivered on the caller's thread before the call returns.
 */
package com.syrevo.android.reddit.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Set only by a test; taken by the next purchase flow for the same SKU. */
    private static Purchase testPurchase;

    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for this purchase's SKU completes with it. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private static synchronized Purchase takeTestPurchase(String sku) {
        if (testPurchase != null && testPurchase.getSku().equals(sku)) {
            final Purchase purchase = testPurchase;
            testPurchase = null;
            return purchase;
        }
        return null;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(IabResult.RESPONSE_OK, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        final Purchase purchase = takeTestPurchase(sku);
        if (listener == null) {
            return;
        }
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.RESPONSE_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(IabResult.RESPONSE_USER_CANCELED, "No purchase was made"), null);
        }
    }

    /** Purchase results come back through the listener at once, so there is nothing to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(IabResult.RESPONSE_OK, "Successful consume of sku " + purchase.getSku()));
        }
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }
}
