/*
 * Holds the body of a multireddit request: an array of subreddit entries and a visibility string.
 * LoganSquare maps both to JSON fields with the same names, and either may be null.
 */
package com.syrevo.android.reddit.reddits.multi;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MultiredditRequestModel {

    @JsonField
    private MultiredditSubredditModel[] subreddits;

    @JsonField
    private String visibility;

    public MultiredditSubredditModel[] getSubreddits() {
        return subreddits;
    }

    public void setSubreddits(MultiredditSubredditModel[] subreddits) {
        this.subreddits = subreddits;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
