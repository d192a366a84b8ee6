package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One size of a media metadata image: its URL (u), the gif and mp4 forms of an animated image, and
 * its pixel size (x, y). Width and height stay 0 when absent.
 */
@JsonObject
public class ThreadMediaMetadataPreviewImage {
    @JsonField(name = "u")
    private String url;
    @JsonField
    private String gif;
    @JsonField
    private String mp4;
    @JsonField
    private int x;
    @JsonField
    private int y;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
