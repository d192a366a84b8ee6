/*
 * Holds the parsed body of an Imgur album reply; LoganSquare maps its single JSON field "data"
 * onto an ImgurV3AlbumResponseData object.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.syrevo.android.reddit.http.uil.ImgurV3AlbumResponseData;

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
