/*
 * Callback contract reporting only whether a login attempt succeeded.
 */
package com.syrevo.android.reddit.login;

public interface LoginListener {
    void onLoginResult(boolean loginSuccessful);
}
