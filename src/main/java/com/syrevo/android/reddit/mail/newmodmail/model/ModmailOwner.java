/*
 * Holds a modmail owner record: an id, a display name and a type string, filled from JSON through
 * the setters. It can also be written to an Android Parcel and to the app's DataWriter/DataReader
 * stream. Both forms write id, display name and type in that order, and the matching readers take
 * them back in the same order.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

@JsonObject
public class ModmailOwner implements Parcelable, Persistable {
    /**
     * Filled from the JSON key id and exposed through getId, which the mapper uses to write it
     * back.
     */
    @JsonField
    private String ownerId;
    @JsonField
    private String displayName;
    @JsonField
    private String type;

    public ModmailOwner() {

    }

    @Override
    public void write(DataWriter dest) throws IOException {
        // The order (id, display name, type) must match read, because the stream carries no field
        // names.
        dest.writeString(ownerId);
        dest.writeString(displayName);
        dest.writeString(type);
    }

    @Override
    public void read(DataReader src) throws IOException, ClassNotFoundException {
        ownerId = src.readString();
        displayName = src.readString();
        type = src.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return ownerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ownerId);
        dest.writeString(this.displayName);
        dest.writeString(this.type);
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them.
     */
    protected ModmailOwner(Parcel in) {
        this.ownerId = in.readString();
        this.displayName = in.readString();
        this.type = in.readString();
    }

    /**
     * Android uses this static field to create owners from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ModmailOwner> CREATOR = new Creator<ModmailOwner>() {
        @Override
        public ModmailOwner createFromParcel(Parcel source) {
            return new ModmailOwner(source);
        }

        @Override
        public ModmailOwner[] newArray(int size) {
            return new ModmailOwner[size];
        }
    };
}
