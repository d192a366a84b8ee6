package com.syrevo.android.reddit.events.thing;

import com.syrevo.android.reddit.things.objects.CommentThing;

/**
 * Posted when a reply comment has been posted; reply is the same comment.
 */
public class CommentReplyEvent {
    public final CommentThing comment;
    public final CommentThing reply;

    public CommentReplyEvent(CommentThing comment) {
        this.comment = comment;
        this.reply = comment;
    }
}
