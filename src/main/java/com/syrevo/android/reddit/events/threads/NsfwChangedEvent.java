package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Posted when a thread is marked or unmarked NSFW.
 */
public class NsfwChangedEvent {
    public final ThreadThing thread;
    public final boolean over18;

    public NsfwChangedEvent(ThreadThing thread, boolean over18) {
        this.thread = thread;
        this.over18 = over18;
    }
}
