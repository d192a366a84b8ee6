/*
 * Holds a single RedditThing as the JSON "data" payload and exposes it through the generic
 * ThingWrapper getThing/setThing pair.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class RedditThingWrapper implements ThingWrapper {
    public RedditThingWrapper() {
    }

    @JsonField
    private RedditThing redditThing;

    @Override
    public void setThing(Thing thing) {
        // Any Thing that is not a RedditThing throws ClassCastException here; null passes through
        // and clears the field.
        setRedditThing((RedditThing) thing);
    }

    @Override
    public Thing getThing() {
        return getRedditThing();
    }

    public RedditThing getRedditThing() {
        return redditThing;
    }

    public void setRedditThing(RedditThing redditThing) {
        this.redditThing = redditThing;
    }
}
