package com.syrevo.android.reddit.events.things;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Posted when the text of a thread or comment has been edited; thing holds the new text.
 */
public class ThingEditedEvent {
    public final Thing thing;

    public ThingEditedEvent(Thing thing) {
        this.thing = thing;
    }
}
