package com.syrevo.android.reddit.codec;

import android.util.Base64;

/**
 * Turns an account password string back into the encrypted bytes it holds. UserInfoTask stores
 * them Base64-encoded without line wraps.
 */
public class PasswordCodec {

    public static byte[] decode(String password) {
        return Base64.decode(password, Base64.NO_WRAP);
    }
}
