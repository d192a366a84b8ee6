package com.syrevo.android.reddit.events.login;

/**
 * Posted after a successful login (sticky for some senders). modhash is null for OAuth2 logins.
 */
public class LoginEvent {
    public final String username;
    public final String modhash;

    public LoginEvent(String username, String modhash) {
        this.username = username;
        this.modhash = modhash;
    }
}
