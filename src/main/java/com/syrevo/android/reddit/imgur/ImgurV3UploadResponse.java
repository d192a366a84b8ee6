/*
 * Holds an Imgur v3 upload reply, whose "data" object describes the uploaded image; LoganSquare
 * fills it through the generated mapper.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ImgurV3UploadResponse {
    @JsonField
    private ImgurV3ImageItem data;

    public ImgurV3ImageItem getData() {
        return data;
    }

    public void setData(ImgurV3ImageItem data) {
        this.data = data;
    }
}
