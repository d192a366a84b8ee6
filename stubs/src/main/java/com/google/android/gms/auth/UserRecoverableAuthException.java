// Stand-in for Google sign-in's recoverable auth error (Google Play services auth). The stand-in
// GoogleAuthUtil never throws it; it carries the intent that would let the user fix the problem.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
