/*
 * Pairs a kind string with a TrophyList held under data, matching the JSON object its mapper
 * reads; each field stays null when its key is absent.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class TrophyListWrapper {
    @JsonField private String kind;
    @JsonField private TrophyList data;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public TrophyList getData() {
        return data;
    }

    public void setData(TrophyList data) {
        this.data = data;
    }

}
