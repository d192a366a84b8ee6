package com.syrevo.android.reddit.login;

/**
 * The account a login picked, or a null username when none was picked.
 */
public class LoginResult {
    public final String username;

    public LoginResult(String username) {
        this.username = username;
    }
}
