/*
 * Holds one flair choice: its template id, text, a single CSS class and a position, plus a list of
 * CSS classes. The JSON mapper fills it through the setters, while LinkFlairTemplateHandler fills
 * it from HTML through setTemplateId, setText and addCssClass.
 */
package com.syrevo.android.reddit.threads.flair;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject
public class LinkFlairTemplate {

    @JsonField
    private String templateId;
    @JsonField
    private String text;
    @JsonField
    private String cssClass;
    @JsonField
    private String position;
    /**
     * Not a JSON field. It is filled by setCssClass and by the HTML handler, and the dialog shows
     * it when the text is empty.
     */
    private final ArrayList<String> cssClasses = new ArrayList<String>();

    public LinkFlairTemplate() {
    }

    public void addCssClass(String cssClass) {
        this.cssClasses.add(cssClass);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getCssClasses() {
        return cssClasses;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCssClass() {
        return cssClass;
    }

    /**
     * Only non-empty values reach the list, so a null or empty class adds nothing. Calling this
     * twice appends twice.
     */
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
        if (!TextUtils.isEmpty(cssClass)) {
            addCssClass(cssClass);
        }
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
