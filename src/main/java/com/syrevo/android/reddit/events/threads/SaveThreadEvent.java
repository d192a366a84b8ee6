package com.syrevo.android.reddit.events.threads;

import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * A thread was saved or unsaved; thread carries the new saved state.
 */
public class SaveThreadEvent {
    public final ThreadThing thread;

    public SaveThreadEvent(ThreadThing thread) {
        this.thread = thread;
    }
}
