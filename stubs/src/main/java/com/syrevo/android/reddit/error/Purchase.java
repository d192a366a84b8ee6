/*
 * Stand-in: the theme shop's in-app billing (Google Play billing and its helper classes) is not
 * served. Purchase is the record of one purchase as the billing stand-in IabHelper hands it out;
 * the stand-in never creates one on its own (no purchase ever), only a test's own call does.
 */
package com.syrevo.android.reddit.error;

public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String purchaseData;
    private final String signature;

    public Purchase(String sku, String developerPayload, String token, String purchaseData, String signature) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    /** The purchase as the store's signed JSON. */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
