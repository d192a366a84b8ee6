/*
 * Holds one moderator action from a modmail thread: its id, date, numeric action type and author.
 * The generated JSON mapper fills it through the setters. It can also travel as an Android Parcel
 * or through the app's DataWriter/DataReader stream. Both binary forms write id, date, action type
 * and author in that order, and each reader must follow that order field for field.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.Date;

import com.syrevo.android.reddit.mail.newmodmail.ModmailItem;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

@JsonObject
public class ModmailModAction implements Parcelable, Persistable, ModmailItem {
    @JsonField
    private String modActionId;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date date;
    @JsonField
    private int actionTypeId;
    /**
     * Package-private, unlike the other fields; the getter and setter give the same access from
     * outside the package.
     */
    @JsonField
    ModmailParticipant author;

    public ModmailModAction() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void write(DataWriter dest) throws IOException {
        dest.writeString(modActionId);
        // A null date is stored as -1, and read turns -1 back into null.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeInt(actionTypeId);
        // The author writes itself last into the same stream, so it must be set before this runs.
        author.write(dest);
    }

    @Override
    public void read(DataReader src) throws IOException, ClassNotFoundException {
        modActionId = src.readString();
        long dateTime = src.readLong();
        date = dateTime == -1 ? null : new Date(dateTime);
        actionTypeId = src.readInt();
        // A new participant fills itself from the rest of the stream.
        author = new ModmailParticipant();
        author.read(src);
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public ModmailParticipant getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public void setAuthor(ModmailParticipant author) {
        this.author = author;
    }

    @Override
    public String getId() {
        // Returns modActionId, which the JSON mapper writes under the key id.
        return modActionId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setModActionId(String modActionId) {
        this.modActionId = modActionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.modActionId);
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(this.actionTypeId);
        // writeParcelable stores the author's class along with its data, so the Parcel constructor
        // needs ModmailParticipant's class loader to read it back.
        dest.writeParcelable(this.author, flags);
    }

    protected ModmailModAction(Parcel in) {
        this.modActionId = in.readString();
        long dateTime = in.readLong();
        // -1 is the null-date marker that writeToParcel writes.
        this.date = dateTime == -1 ? null : new Date(dateTime);
        this.actionTypeId = in.readInt();
        this.author = in.readParcelable(ModmailParticipant.class.getClassLoader());
    }

    /**
     * Android uses this field to rebuild actions from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ModmailModAction> CREATOR = new Creator<ModmailModAction>() {
        @Override
        public ModmailModAction createFromParcel(Parcel source) {
            return new ModmailModAction(source);
        }

        @Override
        public ModmailModAction[] newArray(int size) {
            return new ModmailModAction[size];
        }
    };
}
