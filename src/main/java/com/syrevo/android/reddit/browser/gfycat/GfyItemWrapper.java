/*
 * Holds the single gfyItem member of a clip response, so the item can be parsed from inside that
 * outer object.
 */
package com.syrevo.android.reddit.browser.gfycat;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Wrapper around the gfyItem JSON object.
 */
@JsonObject
public class GfyItemWrapper {

    @JsonField
    private GfyItem gfyItem;

    public GfyItem getGfyItem() {
        return gfyItem;
    }

    public void setGfyItem(GfyItem gfyItem) {
        this.gfyItem = gfyItem;
    }
}
