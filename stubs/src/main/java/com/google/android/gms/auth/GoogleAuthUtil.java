// Stand-in for Google sign-in's token helper (Google Play services auth), which this machine lacks:
// a plain sign-in stand-in that gives a token for a Google account on the device (the account the
// user chose), naming the account and the audience it was asked for. The theme shop stand-in
// reads it back; nothing signs it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * "standin." + the account name + "." + the scope's audience, each Base64 (URL-safe, no
     * padding). An account name that is not a Google account on the device is refused, as Google
     * sign-in refuses it.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || scope == null || !scope.startsWith("audience:")) {
            throw new GoogleAuthException("BadRequest");
        }
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return "standin." + encode(accountName) + "." + encode(scope.substring("audience:".length()));
            }
        }
        throw new GoogleAuthException("BadUsername");
    }

    private static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
