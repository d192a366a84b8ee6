// Stand-in for the push messaging service's client (Firebase Cloud Messaging): this machine has no
// push messaging host, so the stand-in is always there and gives this install a token of its own.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    /** The registration token push messages for this install are sent to; known at once here. */
    public Task<String> getToken() {
        return Task.completed(token);
    }
}
