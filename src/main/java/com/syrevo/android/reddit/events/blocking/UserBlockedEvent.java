package com.syrevo.android.reddit.events.blocking;

/**
 * Posted after the signed-in user has blocked a user.
 */
public class UserBlockedEvent {
    public final String username;

    public UserBlockedEvent(String username) {
        this.username = username;
    }
}
