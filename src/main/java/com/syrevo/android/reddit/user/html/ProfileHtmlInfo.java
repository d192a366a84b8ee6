/*
 * Holds the link karma, comment karma and trophies read from a profile page, and carries them
 * across a Parcel. writeToParcel and the private Parcel constructor must handle the same three
 * values in the same order: link karma, then comment karma, then the trophy list. Callers fill the
 * trophies in place through getTrophies.
 */
package com.syrevo.android.reddit.user.html;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.UserThing;

import java.util.ArrayList;

/**
 * What a profile page's HTML gives: the link and comment karma and the trophies.
 */
public class ProfileHtmlInfo implements Parcelable {
    private long karma;
    private long commentKarma;
    /**
     * Final and never replaced: writers and the Parcel constructor add to this one list.
     */
    private final ArrayList<TrophyThing> trophies = new ArrayList<>();

    public ProfileHtmlInfo() {
    }

    public long getKarma() {
        return karma;
    }

    public void setKarma(long karma) {
        this.karma = karma;
    }

    public long getCommentKarma() {
        return commentKarma;
    }

    public void setCommentKarma(long commentKarma) {
        this.commentKarma = commentKarma;
    }

    /**
     * Returns the live list, so a caller's additions are what writeToParcel later writes.
     */
    public ArrayList<TrophyThing> getTrophies() {
        return trophies;
    }

    /** A user holding the karma read from the page. */
    public UserThing getUserThing() {
        // Only the two karma values are set. Every other UserThing field keeps whatever default
        // UserThing gives it.
        UserThing user = new UserThing();
        user.setLinkKarma(karma);
        user.setCommentKarma(commentKarma);
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(karma);
        dest.writeLong(commentKarma);
        // Must stay last, matching readTypedList in the Parcel constructor. A reordering here
        // would read karma from trophy data.
        dest.writeTypedList(trophies);
    }

    private ProfileHtmlInfo(Parcel in) {
        karma = in.readLong();
        commentKarma = in.readLong();
        in.readTypedList(trophies, TrophyThing.CREATOR);
    }

    public static final Parcelable.Creator<ProfileHtmlInfo> CREATOR = new Parcelable.Creator<ProfileHtmlInfo>() {
        @Override
        public ProfileHtmlInfo createFromParcel(Parcel in) {
            return new ProfileHtmlInfo(in);
        }

        @Override
        public ProfileHtmlInfo[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ProfileHtmlInfo[size];
        }
    };
}
