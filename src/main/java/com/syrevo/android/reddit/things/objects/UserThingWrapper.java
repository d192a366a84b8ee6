/*
 * Holds the user found under a JSON "data" key and exposes it through the ThingWrapper interface.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class UserThingWrapper implements ThingWrapper {

    @JsonField(name="data")
    private UserThing user;

    @Override
    public void setThing(Thing user) {
        setUser((UserThing) user);
    }

    @Override
    public Thing getThing() {
        return getUser();
    }

    public UserThing getUser() {
        return user;
    }

    public void setUser(UserThing user) {
        this.user = user;
    }
}
