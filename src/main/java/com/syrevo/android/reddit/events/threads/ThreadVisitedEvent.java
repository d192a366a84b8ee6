/*
 * Immutable event carrying the visited thread, fixed at construction; listeners read it through
 * the public field.
 */
package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A thread was visited.
 */
public class ThreadVisitedEvent {
    public final ThreadThing thread;

    public ThreadVisitedEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
