// Stand-in for Google sign-in's auth error (Google Play services auth), thrown by the stand-in
// GoogleAuthUtil, which never gives a token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
