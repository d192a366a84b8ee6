/*
 * Holds the top-level response, whose only field is the nested data object. That field stays null
 * when the data key is missing or its value is not an object.
 */
package com.syrevo.android.reddit.http.uil;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3AlbumResponse {
    @JsonField
    private ImgurV3AlbumResponseData data;

    public ImgurV3AlbumResponseData getData() {
        return data;
    }

    public void setData(ImgurV3AlbumResponseData data) {
        this.data = data;
    }
}
