/*
 * Callback through which GoogleTokenTask reports recoverable and other Google auth failures.
 */
package com.syrevo.android.reddit.theme.shop;

public interface GoogleAuthErrorListener {
    public void onRecoverableError(com.google.android.gms.auth.UserRecoverableAuthException e);

    public void onAuthError(com.google.android.gms.auth.GoogleAuthException e);
}
