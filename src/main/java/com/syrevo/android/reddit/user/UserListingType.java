/*
 * Lists the tabs of a user profile. Each constant carries the path segment added to the profile
 * URI and two independent flags, public and private.
 */
package com.syrevo.android.reddit.user;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public enum UserListingType {
    /**
     * OVERVIEW has no path segment, so getPath returns null for it and callers must handle that.
     */
    OVERVIEW ( null                    , true , false),
    COMMENTS ("comments"               , true , false),
    SUBMITTED("submitted"              , true , false),
    /**
     * GILDED sets neither flag, so filtering on one flag is not the complement of filtering on the
     * other.
     */
    GILDED("gilded"                    , false, false),
    GILDED_GIVEN("gilded/given"        , false, true),
    LIKED    ("liked"                  , false, true),
    DISLIKED ("disliked"               , false, true),
    HIDDEN   ("hidden"                 , false, true),
    SAVED    ("saved"                  , false, true);

    @Nullable
    private String path;
    private boolean isPublic;
    private boolean isPrivate;

    UserListingType(@Nullable String path, boolean isPublic, boolean isPrivate) {
        this.path = path;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    public boolean isPublicListing() {
        return isPublic;
    }

    public boolean isPrivateListing() {
        return isPrivate;
    }
}
