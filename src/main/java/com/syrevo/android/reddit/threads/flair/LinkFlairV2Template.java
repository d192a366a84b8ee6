/*
 * Holds one link flair template that LoganSquare parses from JSON into plain fields with getters
 * and setters. None of the @JsonField annotations gives a name, so each JSON key is the field name
 * as written, such as maxEmojis or textEditable. A snake_case key like max_emojis would leave its
 * field at the default value.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;

import java.util.List;

/**
 * One link flair template of a subreddit: its id, text and type, the rich text spans, and what
 * the user may change. The ints and flags stay 0 or false when absent.
 */
@JsonObject
public class LinkFlairV2Template {
    @JsonField
    private String allowableContent;
    @JsonField
    private String id;
    @JsonField
    private int maxEmojis;
    @JsonField
    private boolean modOnly;
    /**
     * Null, not empty, when the key is absent. Each element is read by RichTextSpanData's own
     * mapping.
     */
    @JsonField
    private List<RichTextSpanData> richtext;
    @JsonField
    private String text;
    @JsonField
    private boolean textEditable;
    @JsonField
    private String type;

    public String getAllowableContent() {
        return allowableContent;
    }

    public void setAllowableContent(String allowableContent) {
        this.allowableContent = allowableContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaxEmojis() {
        return maxEmojis;
    }

    public void setMaxEmojis(int maxEmojis) {
        this.maxEmojis = maxEmojis;
    }

    public boolean isModOnly() {
        return modOnly;
    }

    public void setModOnly(boolean modOnly) {
        this.modOnly = modOnly;
    }

    /**
     * Returns the stored list itself, so a change made by the caller changes this template.
     */
    public List<RichTextSpanData> getRichtext() {
        return richtext;
    }

    /**
     * Keeps the caller's list by reference, without copying it.
     */
    public void setRichtext(List<RichTextSpanData> richtext) {
        this.richtext = richtext;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTextEditable() {
        return textEditable;
    }

    public void setTextEditable(boolean textEditable) {
        this.textEditable = textEditable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
