/*
 * Holds one custom emoji as LoganSquare reads it from JSON. The private fields are reached through
 * the getters and setters, and absent keys leave url null and each flag false.
 */
package com.syrevo.android.reddit.richtext;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One custom emoji of a subreddit: its image url and where it may be used.
 */
@JsonObject
public class EmojiInfo {
    /**
     * The three flags are independent booleans, and nothing here prevents a combination such as
     * modFlairOnly and userFlairAllowed both being true.
     */
    @JsonField
    private boolean modFlairOnly;
    @JsonField
    private boolean postFlairAllowed;
    @JsonField
    private String url;
    @JsonField
    private boolean userFlairAllowed;

    public boolean isModFlairOnly() {
        return modFlairOnly;
    }

    public void setModFlairOnly(boolean modFlairOnly) {
        this.modFlairOnly = modFlairOnly;
    }

    public boolean isPostFlairAllowed() {
        return postFlairAllowed;
    }

    public void setPostFlairAllowed(boolean postFlairAllowed) {
        this.postFlairAllowed = postFlairAllowed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUserFlairAllowed() {
        return userFlairAllowed;
    }

    public void setUserFlairAllowed(boolean userFlairAllowed) {
        this.userFlairAllowed = userFlairAllowed;
    }
}
