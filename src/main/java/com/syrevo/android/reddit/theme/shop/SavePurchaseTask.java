/*
 * Sends a completed purchase, its data and signature, to the save endpoint together with the
 * account name and token, and reads back a Boolean success flag. doInBackground ignores its own
 * params and gives ApiTask a flat array of name/value pairs. parseResponse hands the reply to
 * parseSaveResponse. onPostExecute casts the result to Boolean and forwards it to onSaveResult,
 * which runs ApiTask's onPostExecute and is the hook for subclasses.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.error.Purchase;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.theme.shop.model.CreditsPurchaseResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class SavePurchaseTask extends ApiTask {
    private static final Uri SAVE_URI
            = Uri.parse("https://shop.example/app/purchase/save");

    protected final Purchase purchaseInfo;
    private final String userId;
    private final String accessToken;

    public SavePurchaseTask(String userId, String accessToken, Purchase purchaseInfo, Activity activity) {
        super(SAVE_URI, activity);
        this.userId = userId;
        this.accessToken = accessToken;
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    protected Object parseResponse(InputStream is) throws IOException {
        return parseSaveResponse(is);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runWithCredentials((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result casts without error; any result that is not a Boolean would throw
        // ClassCastException here.
        onSaveResult((Boolean) result);
    }

    protected Boolean runWithCredentials(String... params) {
        // The names and values alternate, so the four pairs make an eight-element array; the
        // params passed to the method are not used.
        return (Boolean) super.doInBackground(new String[]{
                "user_id", userId,
                "access_token", accessToken,
                "purchase", purchaseInfo.getPurchaseData(),
                "signature", purchaseInfo.getSignature()
        });
    }

    protected Boolean parseSaveResponse(InputStream is) throws IOException {
        CreditsPurchaseResponse response = LoganSquare.parse(is, CreditsPurchaseResponse.class);
        // This may be null when the reply has no success field; onSaveResult's Boolean.TRUE.equals
        // treats null as failure.
        return response.getSuccess();
    }

    protected void onSaveResult(Boolean success) {
        super.onPostExecute(success);
        if (Boolean.TRUE.equals(success)) {
        }
    }
}
