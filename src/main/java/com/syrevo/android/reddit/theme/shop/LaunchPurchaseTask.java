/*
 * Asks the server for a developer payload through PurchaseBeginTask, then starts the billing
 * purchase flow for the product with that payload. Results go to the activity's purchase listener.
 */
package com.syrevo.android.reddit.theme.shop;

import android.util.Log;

class LaunchPurchaseTask extends PurchaseBeginTask {
    final ThemeShopActivity activity;

    public LaunchPurchaseTask(ThemeShopActivity activity, String productId) {
        super(productId, activity);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(ThemeShopActivity.logTag, "Launching purchase flow for " + productId);
    }

    @Override
    protected void onPayloadReceived(String payload) {
        // A null payload only logs a warning; no purchase flow starts.
        if (payload != null) {
            // If the activity has no billing helper, the payload is dropped without a log.
            if (activity.billingHelper != null) {
                activity.billingHelper.launchPurchaseFlow(activity, productId, 1,
                        activity.purchaseListener, payload);
            }

        } else {
            Log.w(ThemeShopActivity.logTag, "developerPayload from server was null");
        }
    }
}
