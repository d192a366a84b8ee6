package com.syrevo.android.reddit.gold;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Result of checking whether a thing has been gilded. A missing field reads as false.
 */
@JsonObject
public class CheckGildedThingResponse {
    @JsonField
    private boolean gilded;

    public boolean getGilded() {
        return gilded;
    }

    public void setGilded(boolean gilded) {
        this.gilded = gilded;
    }
}
