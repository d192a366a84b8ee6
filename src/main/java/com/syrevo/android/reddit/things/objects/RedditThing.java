/*
 * Holds one record whose kind is reported as "t5", with fields filled from JSON by the LoganSquare
 * mapper, plus in-memory text, tags, labels and a selection flag. It has two binary copy paths:
 * the Android Parcel (writeToParcel, the Parcel constructor and CREATOR) and the app's
 * DataWriter/DataReader (write and read). Each path reads fields in exactly the order it writes
 * them. over18 travels as a one-element boolean array through the shared flags_ buffer. text goes
 * through the Parcel but not through write/read.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

@JsonObject
public class RedditThing implements Thing {

    @Override
    public void prepare() {
    }

    @Override
    public ThingLua toLua(Bundle extras) {
        // Every call fails with the runtime class name in the message, so nothing can convert this
        // type to a ThingLua.
        throw new IllegalArgumentException("unhandled Thing type " + getClass().getName());
    }

    @Override
    public ThingViewType getType(boolean previousCollapsed) {
        return ThingViewType.REDDIT;
    }

    @Override
    public String getKind() {
        return "t5";
    }

    /**
     * Not written to a Parcel or DataWriter and transient for Java serialization, so a restored
     * copy always starts unselected.
     */
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @JsonField
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonField
    private String headerImg;

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    @JsonField
    private String headerTitle;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @JsonField
    private String name;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonField
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonField
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @JsonField
    private String id;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonField
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonField
    private String descriptionHtml;

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    @JsonField
    private String submitText;

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    @JsonField
    private String submitTextHtml;

    public String getSubmitTextHtml() {
        return submitTextHtml;
    }

    public void setSubmitTextHtml(String submitTextHtml) {
        this.submitTextHtml = submitTextHtml;
    }

    @JsonField
    private long created;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    @JsonField
    private long createdUtc;

    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    @JsonField
    private long subscribers;

    public long getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(long subscribers) {
        this.subscribers = subscribers;
    }

    /**
     * The setter keeps the caller's array and the getter returns that same array, so changes made
     * through either are shared.
     */
    @JsonField
    private long[] headerSize;

    public long[] getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(long[] headerSize) {
        this.headerSize = headerSize;
    }

    @JsonField
    private boolean over18;

    public boolean isOver18() {
        return over18;
    }

    public void setOver18(boolean over18) {
        this.over18 = over18;
    }

    private CharSequence text;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * Final and created with the object, so the readers fill this list in place; getTags hands out
     * the live list.
     */
    private final ArrayList<String> tags = new ArrayList<>();

    public ArrayList<String> getTags() {
        return tags;
    }

    private final ArrayList<String> labels = new ArrayList<>();

    public ArrayList<String> getLabels() {
        return labels;
    }

    public RedditThing() {
    }

    /**
     * Always null for this type.
     */
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.headerImg);
        dest.writeString(this.headerTitle);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.id);
        dest.writeString(this.description);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.submitText);
        dest.writeString(this.submitTextHtml);
        dest.writeLong(this.created);
        dest.writeLong(this.createdUtc);
        dest.writeLong(this.subscribers);
        dest.writeLongArray(this.headerSize);
        // writeBooleanArray writes a length and then the values, so the reader must pass an array
        // of the same length, 1 here.
        flags_[0] = this.over18;
        dest.writeBooleanArray(flags_);
        // writeValue tags the value with its type, null included, so readValue can rebuild it
        // without knowing the type ahead of time.
        dest.writeValue(this.text);
        dest.writeStringList(this.tags);
        dest.writeStringList(this.labels);
    }

    /**
     * Used only by CREATOR; it mirrors writeToParcel field for field.
     */
    RedditThing(Parcel in) {
        this.displayName = in.readString();
        this.headerImg = in.readString();
        this.headerTitle = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.id = in.readString();
        this.description = in.readString();
        this.descriptionHtml = in.readString();
        this.submitText = in.readString();
        this.submitTextHtml = in.readString();
        this.created = in.readLong();
        this.createdUtc = in.readLong();
        this.subscribers = in.readLong();
        // A null array written by writeLongArray comes back as null here.
        this.headerSize = in.createLongArray();
        // Field initializers run before this constructor body, so flags_ and the two lists already
        // exist even though they are declared further down.
        in.readBooleanArray(flags_);
        this.over18 = flags_[0];
        this.text = (CharSequence) in.readValue(null);
        // Parcel.readStringList replaces the contents of the existing final list instead of
        // assigning a new one.
        in.readStringList(this.tags);
        in.readStringList(this.labels);
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeString(displayName);
        writer.writeString(headerImg);
        writer.writeString(headerTitle);
        writer.writeString(name);
        writer.writeString(title);
        writer.writeString(url);
        writer.writeString(id);
        writer.writeString(description);
        writer.writeString(descriptionHtml);
        writer.writeString(submitText);
        writer.writeString(submitTextHtml);
        writer.writeLong(created);
        writer.writeLong(createdUtc);
        writer.writeLong(subscribers);
        writer.writeLongArray(headerSize);
        flags_[0] = over18;
        writer.writeBooleanArray(flags_);
        // text is not persisted
        writer.writeStringList(tags);
        writer.writeStringList(labels);
    }

    @Override
    public void read(DataReader reader) throws IOException {
        displayName = reader.readString();
        headerImg = reader.readString();
        headerTitle = reader.readString();
        name = reader.readString();
        title = reader.readString();
        url = reader.readString();
        id = reader.readString();
        description = reader.readString();
        descriptionHtml = reader.readString();
        submitText = reader.readString();
        submitTextHtml = reader.readString();
        created = reader.readLong();
        createdUtc = reader.readLong();
        subscribers = reader.readLong();
        headerSize = reader.readLongArray();
        reader.readBooleanArray(flags_);
        over18 = flags_[0];
        // text is not persisted
        reader.readStringList(tags);
        reader.readStringList(labels);
    }

    // reused buffer for writing and reading over18 as a boolean array
    private final transient boolean[] flags_ = new boolean[1];

    /**
     * Android finds this public static field by reflection to rebuild instances from a Parcel and
     * to size typed arrays.
     */
    public static final Parcelable.Creator<RedditThing> CREATOR = new Parcelable.Creator<RedditThing>() {
        @Override
        public RedditThing createFromParcel(Parcel in) {
            return new RedditThing(in);
        }

        @Override
        public RedditThing[] newArray(int size) {
            return new RedditThing[size];
        }
    };
}
