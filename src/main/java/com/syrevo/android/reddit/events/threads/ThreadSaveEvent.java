package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread is saved or unsaved; thread carries the new saved state.
 */
public class ThreadSaveEvent {
    public final ThreadThing thread;

    public ThreadSaveEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
