package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

/**
 * The author of a modmail message or mod action: the user name and whether the user is a
 * moderator, read from the JSON keys "name" and "isMod".
 */
@JsonObject
public class ModmailParticipant implements Parcelable, Persistable {
    @JsonField
    private String name;
    @JsonField(name = "isMod")
    private boolean mod;

    public ModmailParticipant() {

    }

    @Override
    public void write(DataWriter dest) throws IOException {
        dest.writeString(name);
        dest.writeByte((byte) (mod ? 1 : 0));
    }

    @Override
    public void read(DataReader src) throws IOException, ClassNotFoundException {
        name = src.readString();
        mod = src.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMod() {
        return mod;
    }

    public void setMod(boolean mod) {
        this.mod = mod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.mod ? (byte) 1 : (byte) 0);
    }

    protected ModmailParticipant(Parcel in) {
        // Fields are read in writeToParcel order.
        this.name = in.readString();
        this.mod = in.readByte() != 0;
    }

    public static final Creator<ModmailParticipant> CREATOR = new Creator<ModmailParticipant>() {
        @Override
        public ModmailParticipant createFromParcel(Parcel source) {
            return new ModmailParticipant(source);
        }

        @Override
        public ModmailParticipant[] newArray(int size) {
            return new ModmailParticipant[size];
        }
    };
}
