package com.syrevo.android.reddit.events;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Posted when a thread or comment is distinguished; distinguished is the new mark, or null
 * when it is cleared.
 */
public class ThingDistinguishedEvent {
    public final Thing thing;
    public final String distinguished;

    public ThingDistinguishedEvent(Thing thing, String distinguished) {
        this.thing = thing;
        this.distinguished = distinguished;
    }
}
