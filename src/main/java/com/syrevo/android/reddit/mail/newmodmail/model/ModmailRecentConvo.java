package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

/**
 * A recent modmail conversation of a user: its subject, permalink, id and date.
 */
@JsonObject
public class ModmailRecentConvo implements Parcelable {
    @JsonField
    private String subject;
    @JsonField
    private String permalink;
    @JsonField(name = "id")
    private String convoId;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date date;

    public ModmailRecentConvo() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getConvoId() {
        return convoId;
    }

    public void setConvoId(String convoId) {
        this.convoId = convoId;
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
        dest.writeString(subject);
        dest.writeString(permalink);
        dest.writeString(convoId);
        dest.writeLong(date != null ? date.getTime() : -1L);
    }

    protected ModmailRecentConvo(Parcel in) {
        subject = in.readString();
        permalink = in.readString();
        convoId = in.readString();
        long dateTime = in.readLong();
        date = dateTime == -1L ? null : new Date(dateTime);
    }

    public static final Creator<ModmailRecentConvo> CREATOR = new Creator<ModmailRecentConvo>() {
        @Override
        public ModmailRecentConvo createFromParcel(Parcel source) {
            return new ModmailRecentConvo(source);
        }

        @Override
        public ModmailRecentConvo[] newArray(int size) {
            return new ModmailRecentConvo[size];
        }
    };
}
