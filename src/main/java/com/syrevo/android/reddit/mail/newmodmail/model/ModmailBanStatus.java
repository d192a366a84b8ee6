/*
 * Holds a ban status made of two flags, an optional end date and a reason. LoganSquare fills it
 * from JSON through its generated mapper using the setters. It crosses Android component
 * boundaries as a Parcelable.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class ModmailBanStatus implements Parcelable {

    /**
     * Read and written through ModmailDateTypeConverter instead of LoganSquare's default date
     * handling.
     */
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date endDate;

    @JsonField
    private String reason;

    /**
     * Filled from the JSON key isBanned, and permanent from isPermanent, by the generated mapper.
     */
    @JsonField
    private boolean banned;

    @JsonField
    private boolean permanent;

    public ModmailBanStatus() {
    }

    protected ModmailBanStatus(Parcel in) {
        // -1 stands for a null endDate, matching writeToParcel. Any other value is milliseconds
        // since the epoch.
        long endDateTime = in.readLong();
        endDate = endDateTime == -1 ? null : new Date(endDateTime);
        reason = in.readString();
        // Booleans travel as single bytes, read in writeToParcel's order; any nonzero byte means
        // true.
        banned = in.readByte() != 0;
        permanent = in.readByte() != 0;
    }

    public static final Creator<ModmailBanStatus> CREATOR = new Creator<ModmailBanStatus>() {
        @Override
        public ModmailBanStatus createFromParcel(Parcel in) {
            return new ModmailBanStatus(in);
        }

        @Override
        public ModmailBanStatus[] newArray(int size) {
            return new ModmailBanStatus[size];
        }
    };

    public Date getEndDate() {
        return endDate;
    }

    public String getReason() {
        return reason;
    }

    public boolean isBanned() {
        return banned;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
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
        // A missing date is written as -1, the value the reading constructor turns back into null.
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        dest.writeString(reason);
        dest.writeByte((byte) (banned ? 1 : 0));
        dest.writeByte((byte) (permanent ? 1 : 0));
    }
}
