/*
 * One subreddit entry of a multireddit request, carrying only the subreddit's name as the JSON
 * field "name".
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MultiredditSubredditModel {

    @JsonField
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
