package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

/**
 * A recent comment of a modmail user: its text (JSON key "comment"), the post title, permalink and date.
 */
@JsonObject
public class ModmailRecentComment implements Parcelable {
    @JsonField(name = "comment")
    private String text;
    @JsonField
    private String title;
    @JsonField
    private String permalink;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date date;

    public ModmailRecentComment() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(permalink);
        dest.writeLong(date != null ? date.getTime() : -1L);
    }

    protected ModmailRecentComment(Parcel in) {
        text = in.readString();
        title = in.readString();
        permalink = in.readString();
        long dateTime = in.readLong();
        date = dateTime == -1L ? null : new Date(dateTime);
    }

    public static final Creator<ModmailRecentComment> CREATOR = new Creator<ModmailRecentComment>() {
        @Override
        public ModmailRecentComment createFromParcel(Parcel source) {
            return new ModmailRecentComment(source);
        }

        @Override
        public ModmailRecentComment[] newArray(int size) {
            return new ModmailRecentComment[size];
        }
    };
}
