// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (the AppLovin SDK is not served by any
// registry): stores the user's consent and do-not-sell choices in the app's preferences.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {
    private static final String PREFS = "com.applovin.sdk.privacy";
    private static final String KEY_CONSENT = "has_user_consent";
    private static final String KEY_DO_NOT_SELL = "do_not_sell";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean(KEY_CONSENT, hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean(KEY_CONSENT, false);
    }

    public static boolean isUserConsentSet(Context context) {
        return prefs(context).contains(KEY_CONSENT);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        prefs(context).edit().putBoolean(KEY_DO_NOT_SELL, doNotSell).apply();
    }

    public static boolean isDoNotSell(Context context) {
        return prefs(context).getBoolean(KEY_DO_NOT_SELL, false);
    }

    public static boolean isDoNotSellSet(Context context) {
        return prefs(context).contains(KEY_DO_NOT_SELL);
    }
}
