/*
 * Base ApiTask for the purchase-begin endpoint. parseResponse hands the reply to parsePurchaseId,
 * which reads the developer payload, and onPostExecute passes that value to the subclass through
 * onPayloadReceived.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.theme.shop.model.BeginPurchaseResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public abstract class PurchaseBeginTask extends ApiTask {
    private static final Uri BEGIN_URI
            = Uri.parse("https://shop.example/app/purchase/begin");

    protected final String productId;

    public PurchaseBeginTask(String productId, Activity activity) {
        super(BEGIN_URI, activity);
        this.productId = productId;
    }

    @Override
    protected Object parseResponse(InputStream is) throws IOException {
        return parsePurchaseId(is);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result must be a String or null; null casts without error.
        final String payload = (String) result;
        onPayloadReceived(payload);
    }

    protected String parsePurchaseId(InputStream is) throws IOException {
        BeginPurchaseResponse response = LoganSquare.parse(is, BeginPurchaseResponse.class);
        return response.getDeveloperPayload();
    }

    /**
     * It can receive null when the reply carries no payload.
     */
    protected abstract void onPayloadReceived(String payload);
}
