/*
 * Carries the account preferences decoded from a JSON object: LoganSquare reads the @JsonObject
 * and @JsonField annotations and fills each public field from its key, and the class itself has no
 * logic. Most fields are Boolean flags, four hold numbers and four hold strings, and none is
 * primitive. Code reading the model must check a value for null before using it.
 */
package com.syrevo.android.reddit.settings.api;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Account preferences from the v1 prefs endpoint. Every field is boxed and stays null when its
 * key is absent, so a sync can tell a missing value from false or 0.
 */
@JsonObject
public class PrefsV1Model {
    @JsonField
    public Boolean beta;
    @JsonField
    public Boolean clickgadget;
    @JsonField
    public Boolean collapseReadMessages;
    @JsonField
    public Boolean compress;
    @JsonField
    public Boolean credditAutorenew;
    @JsonField
    public String defaultCommentSort;
    @JsonField
    public Boolean domainDetails;
    @JsonField
    public Boolean emailMessages;
    @JsonField
    public Boolean enableDefaultThemes;
    @JsonField
    public Boolean hideAds;
    @JsonField
    public Boolean hideDowns;
    @JsonField
    public Boolean hideFromRobots;
    @JsonField
    public Boolean hideLocationbar;
    @JsonField
    public Boolean hideUps;
    @JsonField
    public Boolean highlightControversial;
    @JsonField
    public Boolean highlightNewComments;
    @JsonField
    public Boolean ignoreSuggestedSort;
    @JsonField
    public Boolean labelNsfw;
    @JsonField
    public String lang;
    @JsonField
    public Boolean legacySearch;
    @JsonField
    public Boolean markMessagesRead;
    @JsonField
    public String media;
    /**
     * Unboxing one of these Integer fields into an int throws NullPointerException when the key
     * was missing, so a caller needs a fallback before comparing a score threshold.
     */
    @JsonField
    public Integer minCommentScore;
    @JsonField
    public Integer minLinkScore;
    @JsonField
    public Boolean monitorMentions;
    @JsonField
    public Boolean newwindow;
    @JsonField
    public Boolean noProfanity;
    @JsonField
    public Integer numComments;
    @JsonField
    public Integer numsites;
    @JsonField
    public Boolean organic;
    /**
     * over18 is the only field given an explicit JSON key, so this one reads the "over_18" member
     * of the response.
     */
    @JsonField(name = "over_18")
    public Boolean over18;
    @JsonField
    public Boolean privateFeeds;
    @JsonField
    public Boolean publicVotes;
    @JsonField
    public Boolean research;
    @JsonField
    public Boolean showFlair;
    @JsonField
    public Boolean showGoldExpiration;
    @JsonField
    public Boolean showLinkFlair;
    @JsonField
    public Boolean showPromote;
    @JsonField
    public Boolean showStylesheets;
    @JsonField
    public Boolean showTrending;
    @JsonField
    public Boolean storeVisits;
    @JsonField
    public String themeSelector;
    @JsonField
    public Boolean threadedMessages;
    @JsonField
    public Boolean threadedModmail;
    @JsonField
    public Boolean useGlobalDefaults;
}
