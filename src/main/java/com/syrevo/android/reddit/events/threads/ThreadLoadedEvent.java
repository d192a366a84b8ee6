package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread has been loaded with its comments.
 */
public class ThreadLoadedEvent {
    public final ThreadThing thread;

    public ThreadLoadedEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
