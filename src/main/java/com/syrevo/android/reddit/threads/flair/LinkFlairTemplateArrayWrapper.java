/*
 * Holds the array of flair templates parsed from the "choices" key of a JSON flair response.
 * LinkFlairTemplateLoader wraps this array in a list and hands it to the dialog.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class LinkFlairTemplateArrayWrapper {

    @JsonField
    private LinkFlairTemplate[] templates;

    public LinkFlairTemplateArrayWrapper() {
    }

    public LinkFlairTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(LinkFlairTemplate[] templates) {
        this.templates = templates;
    }

}
