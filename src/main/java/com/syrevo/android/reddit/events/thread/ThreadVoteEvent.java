package com.syrevo.android.reddit.events.thread;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A thread was voted on; thread carries the new likes and score.
 */
public class ThreadVoteEvent {
    public final ThreadThing thread;

    public ThreadVoteEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
