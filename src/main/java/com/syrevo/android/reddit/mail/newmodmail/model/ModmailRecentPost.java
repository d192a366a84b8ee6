package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

/**
 * A recent post of a modmail user: its title, permalink and date.
 */
@JsonObject
public class ModmailRecentPost implements Parcelable {
    @JsonField
    private String title;
    @JsonField
    private String permalink;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date date;

    public ModmailRecentPost() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(permalink);
        dest.writeLong(date != null ? date.getTime() : -1L);
    }

    protected ModmailRecentPost(Parcel in) {
        title = in.readString();
        permalink = in.readString();
        long dateTime = in.readLong();
        date = dateTime == -1L ? null : new Date(dateTime);
    }

    public static final Creator<ModmailRecentPost> CREATOR = new Creator<ModmailRecentPost>() {
        @Override
        public ModmailRecentPost createFromParcel(Parcel source) {
            return new ModmailRecentPost(source);
        }

        @Override
        public ModmailRecentPost[] newArray(int size) {
            return new ModmailRecentPost[size];
        }
    };
}
