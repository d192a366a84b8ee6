/*
 * Maps one entry of a thread's media_metadata JSON onto plain fields that LoganSquare fills
 * through the annotations. The short keys m, p, s and e are renamed to readable fields, while
 * status keeps its own key. A key missing from the JSON leaves its field null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One media_metadata entry: its mime type (m), the preview sizes (p), the full-size source (s),
 * its status and an error (e).
 */
@JsonObject
public class ThreadMediaMetadataEntry {
    @JsonField(name = "m")
    private String mimeType;
    /**
     * Ordered as the JSON array lists them, and null rather than empty when the key is absent.
     */
    @JsonField(name = "p")
    private ThreadMediaMetadataPreviewImage[] previews;
    /**
     * Same type as the previews, so a reader can treat the full-size image like any preview.
     */
    @JsonField(name = "s")
    private ThreadMediaMetadataPreviewImage source;
    @JsonField
    private String status;
    @JsonField(name = "e")
    private String error;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public ThreadMediaMetadataPreviewImage[] getPreviews() {
        return previews;
    }

    public void setPreviews(ThreadMediaMetadataPreviewImage[] previews) {
        this.previews = previews;
    }

    public ThreadMediaMetadataPreviewImage getSource() {
        return source;
    }

    public void setSource(ThreadMediaMetadataPreviewImage source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
