/*
 * Wraps a single ThreadThing so it can be handled through the ThingWrapper interface; its JSON
 * form keeps the thread under the key data.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThreadThingWrapper implements ThingWrapper {
    @JsonField private ThreadThing thread;

    @Override
    public void setThing(Thing t) {
        // Throws ClassCastException when t is a Thing other than a ThreadThing; null passes
        // through.
        setThread((ThreadThing) t);
    }

    @Override
    public Thing getThing() {
        return getThread();
    }

    public ThreadThing getThread() {
        return this.thread;
    }

    public void setThread(ThreadThing thread) {
        this.thread = thread;
    }
}
