/*
 * Immutable event carrying the thread that was clicked; its single field is set once in the
 * constructor.
 */
package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A thread was clicked.
 */
public class ThreadClickEvent {
    public final ThreadThing thread;

    public ThreadClickEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
