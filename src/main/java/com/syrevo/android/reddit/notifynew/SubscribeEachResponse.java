/*
 * sendSubscriptions updates the subscription row named by each result, and isSubscribed looks for
 * a successful result matching the subreddit without regard to case.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One per-subreddit subscribe result: the subreddit name, a success flag and an optional errors
 * object.
 */
@JsonObject
public class SubscribeEachResponse {
    @JsonField
    private SubscribeEachErrors errors;
    /**
     * A result with a null subreddit is skipped by sendSubscriptions and never matches in
     * isSubscribed.
     */
    @JsonField
    private String subreddit;
    /**
     * When the key is missing this stays false, so the entry is treated as refused.
     */
    @JsonField
    private boolean success;

    public SubscribeEachErrors getErrors() {
        return errors;
    }

    public void setErrors(SubscribeEachErrors errors) {
        this.errors = errors;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
