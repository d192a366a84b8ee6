/*
 * Holds one new-modmail conversation and carries it in three formats: JSON through the annotated
 * fields and their mapper, the DataWriter and DataReader stream used for the adapter cache files,
 * and an Android Parcel. The stream and Parcel formats are positional: write and read, like
 * writeToParcel and the Parcel constructor, must handle the fields in the same order, or every
 * later field is read from the wrong bytes. lastMessage has no JSON field, but both other formats
 * carry it. Null dates and absent nested objects each have their own marker in each format, so
 * nulls survive a round trip.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import com.syrevo.android.reddit.mail.newmodmail.ModmailItem;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One new-modmail conversation. A set lastUnread date means the conversation is unread; state 2
 * means it is archived. The newest message, taken from the listing's message map, is kept with
 * it for the preview.
 */
@JsonObject
public class ModmailConversation implements Parcelable, ModmailItem {
    /**
     * Of these, only STATE_ARCHIVED is checked inside this class.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_ARCHIVED = 2;

    @JsonField
    private String id;
    @JsonField
    private String subject;
    /**
     * The JSON name differs from the field so that the field can be internal and its getter
     * isInternal.
     */
    @JsonField(name = "isInternal")
    private boolean internal;
    @JsonField(name = "isHighlighted")
    private boolean highlighted;
    @JsonField(name = "isAuto")
    private boolean auto;
    @JsonField
    private int state;
    @JsonField
    private int numMessages;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date lastUpdated;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date lastUnread;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date lastModUpdate;
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date lastUserUpdate;
    @JsonField
    private ModmailOwner owner;
    @JsonField
    private List<ModmailParticipant> authors;
    @JsonField
    private List<ModmailObjId> objIds;
    @JsonField
    private ModmailParticipant participant;

    /**
     * Not part of the conversation JSON; set from the listing's messages.
     */
    private ModmailMessage lastMessage;

    /**
     * Needed both by the JSON mapper, which builds instances with new, and by
     * RestoreAdapterItemsTask, which creates items through Class.newInstance before calling read.
     */
    public ModmailConversation() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isArchived() {
        return state == STATE_ARCHIVED;
    }

    public int getNumMessages() {
        return numMessages;
    }

    public void setNumMessages(int numMessages) {
        this.numMessages = numMessages;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Date getLastUnread() {
        return lastUnread;
    }

    public void setLastUnread(Date lastUnread) {
        this.lastUnread = lastUnread;
    }

    /**
     * Unread depends only on whether lastUnread is set, so setLastUnread(null) makes the
     * conversation read.
     */
    public boolean isUnread() {
        return lastUnread != null;
    }

    public Date getLastModUpdate() {
        return lastModUpdate;
    }

    public void setLastModUpdate(Date lastModUpdate) {
        this.lastModUpdate = lastModUpdate;
    }

    public Date getLastUserUpdate() {
        return lastUserUpdate;
    }

    public void setLastUserUpdate(Date lastUserUpdate) {
        this.lastUserUpdate = lastUserUpdate;
    }

    public ModmailOwner getOwner() {
        return owner;
    }

    public void setOwner(ModmailOwner owner) {
        this.owner = owner;
    }

    public List<ModmailParticipant> getAuthors() {
        return authors;
    }

    public void setAuthors(List<ModmailParticipant> authors) {
        this.authors = authors;
    }

    public List<ModmailObjId> getObjIds() {
        return objIds;
    }

    public void setObjIds(List<ModmailObjId> objIds) {
        this.objIds = objIds;
    }

    public ModmailParticipant getParticipant() {
        return participant;
    }

    public void setParticipant(ModmailParticipant participant) {
        this.participant = participant;
    }

    public ModmailMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ModmailMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The id of the newest message: the last objIds entry under the key "messages", or null.
     */
    public String getLastMessageId() {
        // A null list has no message ids, so there is nothing to search.
        if (objIds == null) {
            return null;
        }
        // Scans from the end, so the last matching entry wins: entries messages m1, messages m2,
        // modActions x give m2.
        for (int i = objIds.size() - 1; i >= 0; i--) {
            ModmailObjId objId = objIds.get(i);
            // Null entries and entries under other keys are passed over; if none match, the method
            // returns null.
            if (objId != null && "messages".equals(objId.getKey())) {
                return objId.getId();
            }
        }
        return null;
    }

    @Override
    public void write(DataWriter out) throws IOException {
        // The stream carries no field names, so read must take the same values in this exact
        // order; if the two differ, a file written by one cannot be read by the other, and
        // RestoreAdapterItemsTask drops that file.
        out.writeString(id);
        out.writeString(subject);
        // The three flags go in one array, which read takes back into an array of exactly three.
        out.writeBooleanArray(new boolean[] {internal, highlighted, auto});
        out.writeInt(state);
        out.writeInt(numMessages);
        writeDate(out, lastUpdated);
        writeDate(out, lastUnread);
        writeDate(out, lastModUpdate);
        writeDate(out, lastUserUpdate);
        writeOptional(out, owner);
        // Null lists are passed on as null, and read restores both lists with readItems in the
        // same order.
        out.writeItems(authors != null ? new ArrayList<>(authors) : null);
        out.writeItems(objIds != null ? new ArrayList<>(objIds) : null);
        writeOptional(out, participant);
        writeOptional(out, lastMessage);
    }

    @Override
    public void read(DataReader in) throws IOException, ClassNotFoundException {
        id = in.readString();
        subject = in.readString();
        // The length must match the three flags packed by write.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        internal = flags[0];
        highlighted = flags[1];
        auto = flags[2];
        state = in.readInt();
        numMessages = in.readInt();
        lastUpdated = readDate(in);
        lastUnread = readDate(in);
        lastModUpdate = readDate(in);
        lastUserUpdate = readDate(in);
        // Marker byte from writeOptional: 0 means no owner was written, so on a fresh instance the
        // field stays null.
        if (in.readByte() != 0) {
            owner = new ModmailOwner();
            owner.read(in);
        }
        // Read in the same order as the two writeItems calls in write.
        authors = in.readItems(ModmailParticipant.class);
        objIds = in.readItems(ModmailObjId.class);
        if (in.readByte() != 0) {
            participant = new ModmailParticipant();
            participant.read(in);
        }
        if (in.readByte() != 0) {
            lastMessage = new ModmailMessage();
            lastMessage.read(in);
        }
    }

    /**
     * A -1 stands for a null date.
     */
    private static void writeDate(DataWriter out, Date date) throws IOException {
        // -1 stands for null, so a null date writes -1 and reads back as null, while Date(1500)
        // writes 1500 and reads back as Date(1500).
        out.writeLong(date != null ? date.getTime() : -1L);
    }

    private static Date readDate(DataReader in) throws IOException {
        long time = in.readLong();
        return time == -1L ? null : new Date(time);
    }

    /**
     * A leading byte tells whether the object follows.
     */
    private static void writeOptional(DataWriter out, com.syrevo.android.reddit.serialization.Persistable value) throws IOException {
        // Writes 1 followed by the object, or a lone 0, which is the marker the read side checks
        // first.
        out.writeByte((byte) (value != null ? 1 : 0));
        if (value != null) {
            value.write(out);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        // Here each flag takes its own byte, unlike the packed array used by the stream format.
        dest.writeByte((byte) (internal ? 1 : 0));
        dest.writeByte((byte) (highlighted ? 1 : 0));
        dest.writeByte((byte) (auto ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(numMessages);
        // Uses the same -1 null marker as writeDate, decoded by toDate.
        dest.writeLong(lastUpdated != null ? lastUpdated.getTime() : -1L);
        dest.writeLong(lastUnread != null ? lastUnread.getTime() : -1L);
        dest.writeLong(lastModUpdate != null ? lastModUpdate.getTime() : -1L);
        dest.writeLong(lastUserUpdate != null ? lastUserUpdate.getTime() : -1L);
        // writeParcelable stores the class name with the object, which is why the reading side
        // passes a class loader.
        dest.writeParcelable(owner, flags);
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(authors);
        dest.writeTypedList(objIds);
        dest.writeParcelable(participant, flags);
        dest.writeParcelable(lastMessage, flags);
    }

    /**
     * Reads each value in the order writeToParcel wrote it.
     */
    protected ModmailConversation(Parcel in) {
        id = in.readString();
        subject = in.readString();
        internal = in.readByte() != 0;
        highlighted = in.readByte() != 0;
        auto = in.readByte() != 0;
        state = in.readInt();
        numMessages = in.readInt();
        lastUpdated = toDate(in.readLong());
        lastUnread = toDate(in.readLong());
        lastModUpdate = toDate(in.readLong());
        lastUserUpdate = toDate(in.readLong());
        owner = in.readParcelable(ModmailOwner.class.getClassLoader());
        authors = in.createTypedArrayList(ModmailParticipant.CREATOR);
        objIds = in.createTypedArrayList(ModmailObjId.CREATOR);
        participant = in.readParcelable(ModmailParticipant.class.getClassLoader());
        lastMessage = in.readParcelable(ModmailMessage.class.getClassLoader());
    }

    private static Date toDate(long time) {
        return time == -1L ? null : new Date(time);
    }

    /**
     * Parcelable requires this field; Parcel uses it to rebuild conversations, including inside
     * other objects' typed lists.
     */
    public static final Creator<ModmailConversation> CREATOR = new Creator<ModmailConversation>() {
        @Override
        public ModmailConversation createFromParcel(Parcel source) {
            return new ModmailConversation(source);
        }

        @Override
        public ModmailConversation[] newArray(int size) {
            return new ModmailConversation[size];
        }
    };
}
