/*
 * Holds the trophy wrappers that its JSON mapper reads from the trophies key; it stays null when
 * that key is absent or is not an array.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class TrophyList {
    @JsonField
    private TrophyThingWrapper[] trophies;

    public TrophyThingWrapper[] getTrophies() {
        return trophies;
    }

    public void setTrophies(TrophyThingWrapper[] trophies) {
        this.trophies = trophies;
    }
}
