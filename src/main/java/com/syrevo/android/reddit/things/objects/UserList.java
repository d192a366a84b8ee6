package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Holds the "children" array of users. It is null when the key is absent or its value is not an
 * array.
 */
@JsonObject
public class UserList {
    @JsonField
    private UserThing[] children;

    public UserThing[] getChildren() {
        return children;
    }

    public void setChildren(UserThing[] children) {
        this.children = children;
    }

    /**
     * The same array as getChildren.
     */
    public UserThing[] getUsers() {
        return children;
    }
}
