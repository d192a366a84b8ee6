package com.syrevo.android.reddit.events;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Posted when a moderator approves a thread or comment; approvedBy is the approving user.
 */
public class ThingApprovedEvent {
    public final Thing thing;
    public final String approvedBy;

    public ThingApprovedEvent(Thing thing, String approvedBy) {
        this.thing = thing;
        this.approvedBy = approvedBy;
    }
}
