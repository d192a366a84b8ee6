/*
 * Base wrapper that keeps the Thing its subclasses read and supplies the kind, id and name getters
 * for every wrapped type.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.Thing;

public class ThingLua {

    Thing thing;

    public ThingLua(Thing thing) {
        this.thing = thing;
    }

    public String getKind() {
        return thing.getKind();
    }

    public String getId() {
        return thing.getId();
    }

    public String getName() {
        return thing.getName();
    }
}
