/*
 * Holds one modmail user as parsed from JSON and carries it between Android components as a
 * Parcelable. The getters of the three maps and the two statuses never return null. A missing
 * value is replaced on first read by an empty LinkedHashMap or a new status object, which is
 * stored in the field. writeToParcel and the Parcel constructor handle the fields in the same
 * fixed order, and CREATOR rebuilds instances from that data.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The non-moderator side of a conversation as the single-conversation response describes it:
 * name, account creation date, recent posts, comments and conversations, and mute and ban state.
 * Missing maps and states read as empty ones.
 */
@JsonObject
public class ModmailUser implements Parcelable {
    @JsonField
    private String id;
    @JsonField
    private String name;
    /**
     * Stored as a Date; ModmailDateTypeConverter converts between it and its JSON form.
     */
    @JsonField(typeConverter = ModmailDateTypeConverter.class)
    private Date created;
    /**
     * Keys are the JSON object's keys. After parsing or unparceling, the map is a LinkedHashMap in
     * the original order.
     */
    @JsonField
    private Map<String, ModmailRecentPost> recentPosts;
    @JsonField
    private Map<String, ModmailRecentComment> recentComments;
    @JsonField
    private Map<String, ModmailRecentConvo> recentConvos;
    @JsonField
    private ModmailMuteStatus muteStatus;
    @JsonField
    private ModmailBanStatus banStatus;

    public ModmailUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Map<String, ModmailRecentPost> getRecentPosts() {
        // The created map is kept, so entries added to the returned map stay on this object.
        // Reading therefore changes the object.
        if (recentPosts == null) {
            recentPosts = new LinkedHashMap<>();
        }
        return recentPosts;
    }

    public void setRecentPosts(Map<String, ModmailRecentPost> recentPosts) {
        this.recentPosts = recentPosts;
    }

    public Map<String, ModmailRecentComment> getRecentComments() {
        if (recentComments == null) {
            recentComments = new LinkedHashMap<>();
        }
        return recentComments;
    }

    public void setRecentComments(Map<String, ModmailRecentComment> recentComments) {
        this.recentComments = recentComments;
    }

    public Map<String, ModmailRecentConvo> getRecentConvos() {
        if (recentConvos == null) {
            recentConvos = new LinkedHashMap<>();
        }
        return recentConvos;
    }

    public void setRecentConvos(Map<String, ModmailRecentConvo> recentConvos) {
        this.recentConvos = recentConvos;
    }

    public ModmailMuteStatus getMuteStatus() {
        // A missing mute status becomes a new ModmailMuteStatus kept on the object, so callers
        // need no null check; getBanStatus works the same way.
        if (muteStatus == null) {
            muteStatus = new ModmailMuteStatus();
        }
        return muteStatus;
    }

    public void setMuteStatus(ModmailMuteStatus muteStatus) {
        this.muteStatus = muteStatus;
    }

    public ModmailBanStatus getBanStatus() {
        if (banStatus == null) {
            banStatus = new ModmailBanStatus();
        }
        return banStatus;
    }

    public void setBanStatus(ModmailBanStatus banStatus) {
        this.banStatus = banStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must match the reads in ModmailUser(Parcel) one for one and in the same order.
        // Moving one shifts every later field.
        dest.writeString(id);
        dest.writeString(name);
        // A null date is written as -1 and read back as null.
        dest.writeLong(created != null ? created.getTime() : -1L);
        // Passing the getters means a null map goes out as size 0 and comes back as an empty map,
        // and both statuses are always written.
        writeMap(dest, getRecentPosts(), flags);
        writeMap(dest, getRecentComments(), flags);
        writeMap(dest, getRecentConvos(), flags);
        dest.writeParcelable(getMuteStatus(), flags);
        dest.writeParcelable(getBanStatus(), flags);
    }

    protected ModmailUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        long createdTime = in.readLong();
        created = createdTime == -1L ? null : new Date(createdTime);
        // Each value type's class loader lets readParcelable find that type's CREATOR.
        recentPosts = readMap(in, ModmailRecentPost.class.getClassLoader());
        recentComments = readMap(in, ModmailRecentComment.class.getClassLoader());
        recentConvos = readMap(in, ModmailRecentConvo.class.getClassLoader());
        muteStatus = in.readParcelable(ModmailMuteStatus.class.getClassLoader());
        banStatus = in.readParcelable(ModmailBanStatus.class.getClassLoader());
    }

    /**
     * The entry count, then each key followed by its value, in the map's order.
     */
    private static <T extends Parcelable> void writeMap(Parcel dest, Map<String, T> map, int flags) {
        // For example, {a: p1, b: null} is written as 2, a, p1, b, null, and readMap reads the
        // same sequence back.
        dest.writeInt(map.size());
        for (Map.Entry<String, T> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    private static <T extends Parcelable> Map<String, T> readMap(Parcel in, ClassLoader loader) {
        // The count written by writeMap sets how many key and value pairs follow, and the
        // LinkedHashMap restores their order.
        int size = in.readInt();
        LinkedHashMap<String, T> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            T value = in.readParcelable(loader);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Android uses CREATOR to rebuild a ModmailUser from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ModmailUser> CREATOR = new Creator<ModmailUser>() {
        @Override
        public ModmailUser createFromParcel(Parcel source) {
            return new ModmailUser(source);
        }

        @Override
        public ModmailUser[] newArray(int size) {
            return new ModmailUser[size];
        }
    };
}
