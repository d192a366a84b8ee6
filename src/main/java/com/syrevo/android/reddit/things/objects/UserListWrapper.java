package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An envelope with a "kind" string and the user list under "data". Either may be null.
 */
@JsonObject
public class UserListWrapper {
    @JsonField private String kind;
    @JsonField private UserList data;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public UserList getData() {
        return data;
    }

    public void setData(UserList data) {
        this.data = data;
    }
}
