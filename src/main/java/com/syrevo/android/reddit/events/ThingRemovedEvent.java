package com.syrevo.android.reddit.events;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Posted when a moderator removes a thread or comment; removedBy is the removing user.
 */
public class ThingRemovedEvent {
    public final Thing thing;
    public final String removedBy;

    public ThingRemovedEvent(Thing thing, String removedBy) {
        this.thing = thing;
        this.removedBy = removedBy;
    }
}
