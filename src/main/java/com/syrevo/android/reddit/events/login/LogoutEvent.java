package com.syrevo.android.reddit.events.login;

/**
 * Posted after the current user has logged out and the credentials are cleared.
 */
public class LogoutEvent {
}
