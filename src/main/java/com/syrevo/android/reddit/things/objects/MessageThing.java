/*
 * Holds one inbox message: the fields filled from JSON through the @JsonField setters, plus view
 * state kept for list display (indent, hidden flag, formatted body, child and ancestor ids). The
 * state is saved in two ways: writeToParcel paired with the Parcel constructor through CREATOR,
 * and write paired with read over DataWriter and DataReader. Each pair must read fields in exactly
 * the order they were written. Neither format stores seen, and the DataWriter format leaves out
 * formattedBody.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrevo.android.reddit.lua.things.MessageThingLua;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Inbox message model, filled from JSON by the generated mapper and saved through a Parcel or a
 * DataWriter.
 */
@JsonObject
public class MessageThing implements InboxThing {

    /**
     * Android rebuilds a message from a Parcel through CREATOR, which calls the package-private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MessageThing> CREATOR = new MessageThingCreator();

    /**
     * Field initializers run before this body, so the flag buffers and id lists already exist when
     * they are filled here. The read order mirrors writeToParcel: ten strings, two longs, the
     * two-flag array, the indent, the formatted body, the one-flag hidden array and the two id
     * lists.
     */
    MessageThing(Parcel in) {


        body = in.readString();
        name = in.readString();
        dest = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        subreddit = in.readString();
        context = in.readString();
        thingId = in.readString();
        subject = in.readString();
        parentId = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        // The buffer lengths (two here, one for hidden) must equal the lengths written, because
        // Parcel.readBooleanArray rejects an array of another length. Index 0 is wasComment and
        // index 1 is newMessage.
        in.readBooleanArray(flagBuffer);
        wasComment = flagBuffer[0];
        newMessage = flagBuffer[1];
        index = in.readInt();
        formattedBody = (CharSequence) in.readValue(null);
        in.readBooleanArray(hiddenBuffer);
        hidden = hiddenBuffer[0];
        // readStringList fills the existing final lists in place rather than replacing them.
        in.readStringList(childIds);
        in.readStringList(ancestorIds);
    }

    @Override
    public void prepare() {
        subject = StringEscapeUtils.unescapeHtml4(subject);
    }

    @Override
    public ThingLua toLua(final Bundle savedInstanceState) {
        return new MessageThingLua(this);
    }

    @Override
    public ThingViewType getType(boolean useGrid) {
        if (isExpanded()) {
            return ThingViewType.HIDDEN_COMMENT_HEAD;
        }
        return ThingViewType.MESSAGE;
    }

    /**
     * "[deleted]" counts as no author.
     */
    public boolean hasAuthor() {
        return !TextUtils.isEmpty(getAuthor())
                && !"[deleted]".equals(getAuthor());
    }

    public boolean hasDest() {
        // As with hasAuthor, a null, empty or "[deleted]" destination counts as none.
        return !TextUtils.isEmpty(getDest())
                && !"[deleted]".equals(getDest());
    }

    public boolean isModmail() {
        // A destination that starts with "#" or contains "r/" counts as modmail. "#team" and
        // "r/pics" give true, "someone" gives false, and null gives false without reaching
        // startsWith.
        return !TextUtils.isEmpty(getDest())
                && (getDest().startsWith("#") || getDest().contains("r/"));
    }

    public boolean isSeen() {
        return seen;
    }

    /**
     * Messages have no selected state, so they are never selected; list code asks this of
     * comments, messages and threads alike.
     */
    public boolean isSelected() {
        return false;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    @Override
    public boolean isExpanded() {
        // Expanded and hidden are the same flag, and both formats save it through hiddenBuffer.
        return hidden;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.hidden = expanded;
    }

    public ArrayList<String> getChildIds() {
        return childIds;
    }

    public ArrayList<String> getAncestorIds() {
        return ancestorIds;
    }

    @Override
    public void setIndent(int indent) {
        // The indent is stored in index and written as an int in both formats.
        index = indent;
    }

    @Override
    public int getIndent() {
        return index;
    }

    public CharSequence getFormattedBody() {
        return formattedBody;
    }

    public void setFormattedBody(final CharSequence formattedBody) {
        this.formattedBody = formattedBody;
    }

    @Override
    public String getKind() {
        return "t4";
    }


    private final ArrayList<String> childIds = new ArrayList<>();
    private final ArrayList<String> ancestorIds = new ArrayList<>();
    private CharSequence formattedBody;
    /**
     * seen is transient and neither format writes it, so it is false on any copy built from a
     * Parcel.
     */
    private transient boolean seen;
    // Scratch arrays for writing and reading the boolean flags in one call
    private final transient boolean[] flagBuffer = new boolean[2];
    private final transient boolean[] hiddenBuffer = new boolean[1];

    private int index;

    private boolean hidden;
    @Override
    public String getAuthor() {
        return author;
    }

    public void setBody(String body) {
        this.body = body;
    }
    @JsonField
    private String body;
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    @JsonField
    private String name;
    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }
    @JsonField
    private String dest;
    @Override
    public String getBody() {
        return body;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    @JsonField
    private String author;
    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }
    @JsonField
    private String bodyHtml;

    @Override
    public String getContext() {
        return context;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }
    @JsonField
    private String subreddit;
    public void setContext(String context) {
        this.context = context;
    }
    @JsonField
    private String context;
    @Override
    public String getId() {
        return thingId;
    }

    public void setThingId(String thingId) {
        this.thingId = thingId;
    }
    @JsonField
    private String thingId;
    @Override
    public String getDestination() {
        return dest;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    @JsonField
    private String subject;
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
    @JsonField
    private long created;
    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }
    @JsonField
    private long createdUtc;
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    @JsonField
    private String parentId;
    public boolean getWasComment() {
        return wasComment;
    }

    public void setWasComment(boolean wasComment) {
        this.wasComment = wasComment;
    }
    @JsonField
    private boolean wasComment;
    @Override
    public boolean isUnread() {
        // isUnread, getNewMessage and the two setters all read or write the one newMessage flag,
        // which is filled from the JSON key new.
        return newMessage;
    }

    @Override
    public void setUnread(boolean unread) {
        this.newMessage = unread;
    }

    public boolean getNewMessage() {
        return newMessage;
    }

    public void setNewMessageFlag(boolean newMessage) {
        this.newMessage = newMessage;
    }
    @JsonField(name="new")
    private boolean newMessage;
    public MessageListingWrapper getReplies() {
        return replies;
    }

    public void setReplies(MessageListingWrapper replies) {
        this.replies = replies;
    }
    @JsonField
    private MessageListingWrapper replies;

    public MessageThing() {}

    @Override
    public String getKey() {
        // Messages have no key, so this is always null.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(body);
        out.writeString(name);
        out.writeString(dest);
        out.writeString(author);
        out.writeString(bodyHtml);
        out.writeString(subreddit);
        out.writeString(context);
        out.writeString(thingId);
        out.writeString(subject);
        out.writeString(parentId);
        out.writeLong(created);
        out.writeLong(createdUtc);
        // The flags are copied into the scratch buffers just before writing, so what the buffers
        // hold between calls does not matter.
        flagBuffer[0] = wasComment;
        flagBuffer[1] = newMessage;
        out.writeBooleanArray(flagBuffer);
        out.writeInt(index);
        // writeValue tags the value with its type, and readValue in the constructor uses that tag
        // to rebuild it. A null formatted body is allowed.
        out.writeValue(formattedBody);
        hiddenBuffer[0] = hidden;
        out.writeBooleanArray(hiddenBuffer);
        out.writeStringList(childIds);
        out.writeStringList(ancestorIds);
    }

    @Override
    public void read(DataReader in) throws IOException {
        body = in.readString();
        name = in.readString();
        dest = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        subreddit = in.readString();
        context = in.readString();
        thingId = in.readString();
        subject = in.readString();
        parentId = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        in.readBooleanArray(flagBuffer);
        wasComment = flagBuffer[0];
        newMessage = flagBuffer[1];
        index = in.readInt();
        in.readBooleanArray(hiddenBuffer);
        hidden = hiddenBuffer[0];
        in.readStringList(childIds);
        in.readStringList(ancestorIds);
    }

    @Override
    public void write(DataWriter out) throws IOException {
        out.writeString(body);
        out.writeString(name);
        out.writeString(dest);
        out.writeString(author);
        out.writeString(bodyHtml);
        out.writeString(subreddit);
        out.writeString(context);
        out.writeString(thingId);
        out.writeString(subject);
        out.writeString(parentId);
        out.writeLong(created);
        out.writeLong(createdUtc);
        flagBuffer[0] = wasComment;
        flagBuffer[1] = newMessage;
        out.writeBooleanArray(flagBuffer);
        out.writeInt(index);
        hiddenBuffer[0] = hidden;
        out.writeBooleanArray(hiddenBuffer);
        out.writeStringList(childIds);
        out.writeStringList(ancestorIds);
    }

    /**
     * Builds messages for CREATOR. newArray returns an array of nulls of the requested size.
     */
    static final class MessageThingCreator implements Parcelable.Creator<MessageThing> {
        @Override
        public MessageThing createFromParcel(Parcel in) {
            return new MessageThing(in);
        }

        @Override
        public MessageThing[] newArray(int size) {
            return new MessageThing[size];
        }
    }
}
