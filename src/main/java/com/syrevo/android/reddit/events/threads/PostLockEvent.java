package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread is locked or unlocked.
 */
public class PostLockEvent {
    public final ThreadThing thread;
    public final boolean locked;

    public PostLockEvent(ThreadThing thread, boolean locked) {
        this.thread = thread;
        this.locked = locked;
    }
}
