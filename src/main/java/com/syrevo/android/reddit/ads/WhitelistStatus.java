package com.syrevo.android.reddit.ads;

import android.text.TextUtils;

import java.util.Locale;

public enum WhitelistStatus {
    ALL_ADS,
    PROMO_ADULT,
    PROMO_ADULT_NSFW,
    HOUSE_ONLY,
    NO_ADS;

    /**
     * Parse an API string value. If the value is missing/unknown, return null.
     */
    public static WhitelistStatus fromApiString(String apiString) {
        if (TextUtils.isEmpty(apiString)) {
            return null;
        }
        try {
            // Matching ignores case under a fixed locale, e.g. "house_only" gives HOUSE_ONLY.
            // Unknown names make valueOf throw, and null is returned.
            return valueOf(apiString.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The reverse of #fromApiString
     */
    public String toApiString() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
