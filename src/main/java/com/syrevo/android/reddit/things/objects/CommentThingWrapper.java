/*
 * Fits a comment to the generic ThingWrapper contract: the Thing-typed accessors forward to the
 * CommentThing-typed ones that the mapper uses.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CommentThingWrapper implements ThingWrapper {

    @JsonField
    private CommentThing thing;

    @Override
    public void setThing(Thing thing) {
        // A Thing that is not a CommentThing throws ClassCastException; null is stored as null.
        setCommentThing((CommentThing) thing);
    }

    @Override
    public Thing getThing() {
        return getCommentThing();
    }

    public CommentThing getCommentThing() {
        return thing;
    }

    public void setCommentThing(CommentThing thing) {
        this.thing = thing;
    }
}
