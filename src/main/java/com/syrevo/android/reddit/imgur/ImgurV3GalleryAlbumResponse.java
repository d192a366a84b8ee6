/*
 * Wraps an Imgur gallery album reply; LoganSquare maps its "data" object onto
 * ImgurV3GalleryAlbumResponseData, which getData() returns.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3GalleryAlbumResponse {
    @JsonField
    private ImgurV3GalleryAlbumResponseData data;

    public ImgurV3GalleryAlbumResponseData getData() {
        return data;
    }

    public void setData(ImgurV3GalleryAlbumResponseData data) {
        this.data = data;
    }
}
