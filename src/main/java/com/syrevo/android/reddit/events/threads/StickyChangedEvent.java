package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread is stickied or unstickied.
 */
public class StickyChangedEvent {
    public final ThreadThing thread;
    public final boolean stickied;

    public StickyChangedEvent(ThreadThing thread, boolean stickied) {
        this.thread = thread;
        this.stickied = stickied;
    }
}
