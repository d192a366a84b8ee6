package com.syrevo.android.reddit.events.blocking;

/**
 * Posted after the signed-in user has unblocked a user.
 */
public class UserUnblockedEvent {
    public final String username;

    public UserUnblockedEvent(String username) {
        this.username = username;
    }
}
