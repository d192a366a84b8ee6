/*
 * Holds one Imgur image entry, mapping the JSON keys "link" and "deletehash" to string fields of
 * the same names; a field stays null when its key is absent.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3ImageItem {
    @JsonField
    private String link;
    @JsonField
    private String deletehash;

    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }

    public String getDeletehash() {
        return deletehash;
    }
    public void setDeletehash(String deletehash) {
        this.deletehash = deletehash;
    }
}
