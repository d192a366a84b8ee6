package com.syrevo.android.reddit.events.things;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Posted when a new thing (such as a reply comment) has been submitted.
 */
public class NewThingSubmittedEvent {
    public final Thing thing;

    public NewThingSubmittedEvent(Thing thing) {
        this.thing = thing;
    }
}
