/*
 * Extends the purchase-saving task. Once the save reports success, the purchase is handed to the
 * activity's billing helper for asynchronous consumption, and the activity's consume listener
 * receives the result.
 */
package com.syrevo.android.reddit.theme.shop;

import android.util.Log;

import com.syrevo.android.reddit.error.Purchase;

class ConsumePurchaseTask extends SavePurchaseTask {
    final ThemeShopActivity activity;

    public ConsumePurchaseTask(ThemeShopActivity activity, String username, String modhash,
                               Purchase purchaseInfo) {
        super(username, modhash, purchaseInfo, activity);
        this.activity = activity;
    }

    @Override
    protected void onSaveResult(Boolean success) {
        super.onSaveResult(success);
        // Boolean.TRUE.equals treats a null result like a failure, so nothing is consumed unless
        // the save succeeded and the SKU is a key of skuCredits.
        if (Boolean.TRUE.equals(success) && ThemeShopActivity.skuCredits.containsKey(purchaseInfo.getSku())) {
            // Consume credits bought, but not theme purchases.
            Log.d(ThemeShopActivity.logTag, "Purchase is " + purchaseInfo.getSku() + ". Starting consumption.");
            activity.billingHelper.consumeAsync(purchaseInfo, activity.consumeListener);
        }
    }
}
