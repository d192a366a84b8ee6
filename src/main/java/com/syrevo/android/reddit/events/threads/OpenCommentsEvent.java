package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * The comments of a thread are being opened.
 */
public class OpenCommentsEvent {
    public final ThreadThing thread;

    public OpenCommentsEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
