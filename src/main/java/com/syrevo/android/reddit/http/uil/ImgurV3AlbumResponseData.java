/*
 * Holds the album's cover string, which is null when the cover key is absent or has no scalar
 * value.
 */
package com.syrevo.android.reddit.http.uil;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3AlbumResponseData {
    @JsonField
    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
