// Stand-in for Google sign-in's auth error (Google Play services auth), thrown by the stand-in
// GoogleAuthUtil for an account that is not a Google account on the device.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
