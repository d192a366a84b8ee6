/*
 * Lets one MessageThing be stored and fetched as a plain Thing through ThingWrapper; the JSON key
 * data maps to message.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MessageThingWrapper implements ThingWrapper {
    public MessageThingWrapper() {}

    @Override
    public void setThing(Thing thing) {
        // The cast means that passing any other kind of Thing throws ClassCastException.
        setMessage((MessageThing) thing);
    }

    @Override
    public Thing getThing() {
        return getMessage();
    }

    public MessageThing getMessage() {
        return message;
    }

    public void setMessage(MessageThing message) {
        this.message = message;
    }

    @JsonField
    private MessageThing message;
}
