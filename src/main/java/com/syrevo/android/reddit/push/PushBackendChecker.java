package com.syrevo.android.reddit.push;

import android.content.Context;

import com.syrevo.android.reddit.links.CrashReporter;

/**
 * Finds whether a push messaging backend (Firebase Cloud Messaging) is part of this build, which
 * new-post notifications need, and gives its token. Builds without it report it unavailable.
 */
public class PushBackendChecker {

    private static final String MESSAGING_CLASS = "com.google.firebase.messaging.FirebaseMessaging";

    private final Context context;

    public PushBackendChecker(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        try {
            Class.forName(MESSAGING_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns on auto-initialisation of the messaging backend, which registers this device for
     * push messages. Does nothing where no backend is available.
     */
    public void register() {
        if (!isAvailable()) {
            return;
        }
        try {
            final Class<?> messaging = Class.forName(MESSAGING_CLASS);
            final Object instance = messaging.getMethod("getInstance").invoke(null);
            messaging.getMethod("setAutoInitEnabled", boolean.class).invoke(instance, true);
        } catch (ReflectiveOperationException e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The token push messages for this device are sent to, or null where no backend is available
     * or the token is not known yet.
     */
    public String getToken() {
        if (!isAvailable()) {
            return null;
        }
        try {
            final Class<?> messaging = Class.forName(MESSAGING_CLASS);
            final Object instance = messaging.getMethod("getInstance").invoke(null);
            final Object task = messaging.getMethod("getToken").invoke(instance);
            final Class<?> taskClass = task.getClass();
            if (Boolean.TRUE.equals(taskClass.getMethod("isComplete").invoke(task))
                    && Boolean.TRUE.equals(taskClass.getMethod("isSuccessful").invoke(task))) {
                return (String) taskClass.getMethod("getResult").invoke(task);
            }
        } catch (ReflectiveOperationException e) {
            CrashReporter.logException(e);
        }
        return null;
    }
}
