package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Reply of a new-post subscribe call: an overall success flag and one result per subreddit.
 * results stays null when the key is absent or its value is not an array.
 */
@JsonObject
public class SubscribeOnlyResponse {
    @JsonField
    private List<SubscribeEachResponse> results;
    @JsonField
    private boolean success;

    public List<SubscribeEachResponse> getResults() {
        return results;
    }

    public void setResults(List<SubscribeEachResponse> results) {
        this.results = results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
