/*
 * Runs the inherited task for the given SKU. When its result payload is non-null, it passes the
 * SKU and payload to the activity's startPendingOperation; a null result starts nothing.
 */
package com.syrevo.android.reddit.theme.shop;

class PurchasePayloadTask extends GoogleTokenTask {
    final ThemeShopActivity activity2;
    private String sku;

    public PurchasePayloadTask(ThemeShopActivity activity, String sku) {
        super(sku, activity, activity);
        this.activity2 = activity;
        this.sku = sku;
    }

    @Override
    protected void onPostExecute(String payload) {
        super.onPostExecute(payload);
        if (payload != null) {
            activity2.startPendingOperation(sku, payload);
        }
    }
}
