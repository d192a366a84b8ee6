/*
 * LoganSquare fills these fields from the matching JSON keys through the annotations. In
 * NewPostNotifier.sendSubscriptions, only blacklistedReasonCode is read: it is stored for each
 * subreddit whose subscription was refused.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Errors of one per-subreddit subscribe result: two optional strings and the last status code,
 * which stays 0 when absent.
 */
@JsonObject
public class SubscribeEachErrors {
    /**
     * A null code here, or a missing errors object, stores null as the refused row's reason code.
     */
    @JsonField
    private String blacklistedReasonCode;
    @JsonField
    private String blacklistedReasonDescription;
    /**
     * Because this is a primitive int, a code of 0 in the reply cannot be told apart from a
     * missing key.
     */
    @JsonField
    private int lastStatusCode;

    public String getBlacklistedReasonCode() {
        return blacklistedReasonCode;
    }

    public void setBlacklistedReasonCode(String blacklistedReasonCode) {
        this.blacklistedReasonCode = blacklistedReasonCode;
    }

    public String getBlacklistedReasonDescription() {
        return blacklistedReasonDescription;
    }

    public void setBlacklistedReasonDescription(String blacklistedReasonDescription) {
        this.blacklistedReasonDescription = blacklistedReasonDescription;
    }

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public void setLastStatusCode(int lastStatusCode) {
        this.lastStatusCode = lastStatusCode;
    }
}
