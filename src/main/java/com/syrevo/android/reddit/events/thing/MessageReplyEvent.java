package com.syrevo.android.reddit.events.thing;

import com.syrevo.android.reddit.things.objects.MessageThing;

/**
 * Posted when a reply to a message has been sent.
 */
public class MessageReplyEvent {
    public final MessageThing reply;

    public MessageReplyEvent(MessageThing reply) {
        this.reply = reply;
    }
}
