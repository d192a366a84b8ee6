/*
 * Immutable event pairing a thread with its new sticky state; both fields are fixed in the
 * constructor.
 */
package com.syrevo.android.reddit.events.thread;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A thread was stickied or unstickied.
 */
public class ThreadStickyEvent {
    public final ThreadThing thread;
    public final boolean stickied;

    public ThreadStickyEvent(ThreadThing thread, boolean stickied) {
        this.thread = thread;
        this.stickied = stickied;
    }
}
