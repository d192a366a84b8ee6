/*
 * Requests the theme shop listing over HTTP, sending the app version, the API level and, when both
 * are present, the user's credentials. The response is parsed with LoganSquare, and every theme
 * the user already owns is marked enabled before the listing is returned. Progress reported by the
 * base request is forwarded to the activity.
 */
package com.syrevo.android.reddit.theme.shop;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.HttpListingRequest;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.reddit.theme.listing.ThemeShopListing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ThemeShopListingLoader extends HttpListingRequest {

    private static final String TAG = ThemeShopListingLoader.class.getSimpleName();
    private static final Uri SHOP_URI = Uri.parse("https://store.example/app/shop");

    private Activity activity;

    public ThemeShopListingLoader(String username, String modhash, Activity activity) {
        super(activity, SHOP_URI, buildRequestParams(username, modhash));
        this.activity = activity;
    }

    private static List<Pair<String, String>> buildRequestParams(String username, String modhash) {
        List<Pair<String, String>> requestParams = new ArrayList<>();
        requestParams.add(
                new Pair<>(
                        "app_version",
                        String.valueOf(RedditIsFunApplication.getVersionCode())));
        requestParams.add(
                new Pair<>(
                        "api_level",
                        String.valueOf(Build.VERSION.SDK_INT)));
        // Credentials are sent only as a pair: if either the username or the modhash is null or
        // empty, both are left out.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(modhash)) {
            requestParams.add(new Pair<>("user_id", username));
            requestParams.add(new Pair<>("access_token", modhash));
        }
        return requestParams;
    }

    @Override
    protected ThemeShopListing parseResponse(InputStream inputStream) throws IOException {
        // The owned list from this same response sets the enabled flags, which the adapter reads
        // to label a theme as owned.
        ThemeShopListing tsListing = LoganSquare.parse(inputStream, ThemeShopListing.class);
        Log.i(TAG, "Parsed theme listing containing "
                + tsListing.getAll().size() + " themes");
        markOwnedThemes(tsListing);
        return tsListing;
    }

    /**
     * Matches by id, so an owned entry need not be the same object as its counterpart in the full
     * list, and the HashSet keeps the lookup linear. A missing owned list leaves every flag
     * untouched, and flags are only set to true here, never cleared.
     */
    private void markOwnedThemes(ThemeShopListing tsListing) {
        List<ThemeInfo> allThemes = tsListing.getAll();
        List<ThemeInfo> ownedThemes = tsListing.getOwned();
        if (ownedThemes == null) {
            return;
        }

        HashSet<String> ownedIds = new HashSet<>();
        for (ThemeInfo theme : ownedThemes) {
            ownedIds.add(theme.getId());
        }

        for (ThemeInfo theme : allThemes) {
            if (ownedIds.contains(theme.getId())) {
                theme.setEnabled(true);
            }
        }
    }

    @Override
    protected void setProgress(int progress) {
        // The activity reference can be null, in which case progress is dropped.
        if (activity != null) {
            activity.setProgress(progress);
        }
    }
}
