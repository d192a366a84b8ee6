package com.syrevo.android.reddit.events.thread;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * The NSFW mark of a thread changed to over18.
 */
public class ThreadNsfwEvent {
    public final ThreadThing thread;
    public final boolean over18;

    public ThreadNsfwEvent(ThreadThing thread, boolean over18) {
        this.thread = thread;
        this.over18 = over18;
    }
}
