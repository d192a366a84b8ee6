/*
 * Pairs an object id with a key string for modmail, filled from JSON by the generated mapper. The
 * same two strings are also carried in a Parcel and through the app's DataWriter/DataReader
 * stream. Both forms put the id first and the key second, so each writer and its reader must keep
 * that order.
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
public class ModmailObjId implements Parcelable, Persistable {
    /**
     * Filled from the JSON key id and read back through getId.
     */
    @JsonField
    private String objectId;
    @JsonField
    private String key;

    public ModmailObjId() {

    }

    @Override
    public void write(DataWriter dest) throws IOException {
        // Written before key; read must take them in the same order, since the stream has no field
        // names.
        dest.writeString(objectId);
        dest.writeString(key);
    }

    @Override
    public void read(DataReader src) throws IOException, ClassNotFoundException {
        objectId = src.readString();
        key = src.readString();
    }

    public String getKey() {
        return key;
    }

    public void setObjectId(String id) {
        objectId = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.key);
    }

    /**
     * Reads objectId and then key, matching writeToParcel.
     */
    protected ModmailObjId(Parcel in) {
        this.objectId = in.readString();
        this.key = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<ModmailObjId> CREATOR = new Creator<ModmailObjId>() {
        @Override
        public ModmailObjId createFromParcel(Parcel source) {
            return new ModmailObjId(source);
        }

        @Override
        public ModmailObjId[] newArray(int size) {
            return new ModmailObjId[size];
        }
    };
}
