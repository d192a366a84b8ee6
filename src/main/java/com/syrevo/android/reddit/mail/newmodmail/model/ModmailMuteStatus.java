/*
 * Holds whether a user is muted in modmail, when the mute ends, the reason and a mute count.
 * Instances come from the JSON mapper through the setters and can be passed between Android
 * components as a Parcel. Unlike the message and action models, it does not implement Persistable
 * and has no DataWriter form.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ModmailMuteStatus implements Parcelable {
    @JsonField
    private boolean muted;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date endDate;
    @JsonField
    private String reason;
    @JsonField
    private int muteCount;

    public ModmailMuteStatus() {

    }

    public Date getEndDate() {
        return endDate;
    }

    public int getMuteCount() {
        return muteCount;
    }

    public String getReason() {
        return reason;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setMuteCount(int muteCount) {
        this.muteCount = muteCount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (flag byte, end date, reason, count) must match the Parcel
        // constructor.
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        // A null end date goes out as -1, and the constructor turns -1 back into null.
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        dest.writeString(this.reason);
        dest.writeInt(this.muteCount);
    }

    protected ModmailMuteStatus(Parcel in) {
        // Any non-zero byte means muted; writeToParcel only writes 0 or 1.
        this.muted = in.readByte() != 0;
        long dateTime = in.readLong();
        this.endDate = dateTime == -1 ? null : new Date(dateTime);
        this.reason = in.readString();
        this.muteCount = in.readInt();
    }

    /**
     * Android reads this static field to recreate mute statuses from a Parcel.
     */
    public static final Creator<ModmailMuteStatus> CREATOR = new Creator<ModmailMuteStatus>() {
        @Override
        public ModmailMuteStatus createFromParcel(Parcel source) {
            return new ModmailMuteStatus(source);
        }

        @Override
        public ModmailMuteStatus[] newArray(int size) {
            return new ModmailMuteStatus[size];
        }
    };
}
