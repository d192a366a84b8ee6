/*
 * Posts a purchase for one theme to the shop's buy endpoint and turns the JSON reply into either
 * null, meaning success, or a message to show the user. The constructor appends the theme id to
 * the base buy URI and keeps the account name and token. doInBackground ignores the parameters it
 * receives and passes the base ApiTask a flat array of name/value pairs that carries those
 * credentials. parseResponse is overridden to hand the reply stream to parseBuyResponse.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.ApiTask;
import com.syrevo.android.reddit.theme.shop.model.BuyThemeResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

public class BuyThemeTask extends ApiTask {
    private static final String LOG_TAG = BuyThemeTask.class.getSimpleName();

    private static final Uri BUY_URI
            = Uri.parse("https://shop.example/app/buytheme");

    private String userId;
    private String accessToken;

    public BuyThemeTask(String userId, String accessToken, String themeId, Activity activity) {
        super(Uri.withAppendedPath(BUY_URI, themeId), activity);
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected Object parseResponse(InputStream is) throws IOException {
        return parseBuyResponse(is);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runWithCredentials((String[]) params);
    }

    /**
     * Whatever params arrive are dropped; the array passed on alternates field name and value, so
     * its length must stay even.
     */
    protected String runWithCredentials(String... params) {
        return (String) super.doInBackground(new String[]{
                "user_id", userId,
                "access_token", accessToken
        });
    }

    // Return null for success or an error message String to display as a Toast to the user
    protected String parseBuyResponse(InputStream is) throws IOException {

        String errorMessageForToast;
        BuyThemeResponse response = LoganSquare.parse(is, BuyThemeResponse.class);
        // The success field is checked first, so a reply that has both success and error counts as
        // a success; TextUtils.isEmpty treats null and "" alike as absent.
        if (!TextUtils.isEmpty(response.getSuccess())) {
            Log.i(LOG_TAG, "Success buying theme: " + response.getSuccess());
            errorMessageForToast = null;

        } else  if (!TextUtils.isEmpty(response.getError())) {
            errorMessageForToast = context.getString(R.string.purchase_theme_error_message, response.getError());
            Log.i(LOG_TAG, errorMessageForToast);

        } else {
            // A reply with neither field gets the generic message, logged as a warning rather than
            // info.
            errorMessageForToast = context.getString(R.string.purchase_theme_error_no_message);
            Log.w(LOG_TAG, errorMessageForToast);
        }

        return errorMessageForToast;
    }

}
