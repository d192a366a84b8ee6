/*
 * Stand-in: the theme shop's in-app billing (Google Play billing and its helper classes) is not
 * served. This plain stand-in answers unpaid: setup succeeds, the user owns nothing, and every
 * purchase flow ends without a purchase. Only a test's own call (setTestPurchase) makes the next
 * purchase flow for that SKU succeed, with an unsigned purchase (no key is made) carrying the
 * developer payload the flow was given. Callbacks are delivered on the caller's thread before the
 * call returns.
 */
package com.syrevo.android.reddit.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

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
    private static String testPurchaseSku;
    private static int purchaseCount;

    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for this SKU completes with a purchase. */
    public static synchronized void setTestPurchase(String sku) {
        testPurchaseSku = sku;
    }

    /** The purchase the store would hand back, as its JSON purchase data, or null when none was set. */
    private static synchronized Purchase takeTestPurchase(Context context, String sku, String developerPayload) {
        if (!sku.equals(testPurchaseSku)) {
            return null;
        }
        testPurchaseSku = null;
        final String token = "test-purchase-" + (++purchaseCount);
        try {
            final String data = new JSONObject()
                    .put("orderId", "TEST." + purchaseCount)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token)
                    .toString();
            return new Purchase(sku, developerPayload, token, data, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
        final Purchase purchase = takeTestPurchase(activity, sku, extraData);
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
