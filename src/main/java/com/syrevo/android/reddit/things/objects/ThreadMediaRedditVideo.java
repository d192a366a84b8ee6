/*
 * Holds the stream URLs, pixel size, duration and GIF flag of a video attached to a thread. The
 * JSON mapper fills it through the no-arg constructor and setters. It is also copied through two
 * binary forms: Persistable write/read with DataWriter and DataReader, and an Android Parcel. Both
 * binary forms use one field order: fallbackUrl, height, width, dashUrl, duration, hlsUrl, isGif.
 * Each reader must mirror its writer exactly.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.Persistable;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;

@JsonObject
public class ThreadMediaRedditVideo implements Parcelable, Persistable {
    @JsonField
    private String dashUrl;
    @JsonField
    private long duration;
    @JsonField
    private String fallbackUrl;
    @JsonField
    private int height;
    @JsonField
    private String hlsUrl;
    @JsonField
    private boolean isGif;
    @JsonField
    private int width;

    /**
     * The JSON mapper's parse creates instances through this constructor before calling the
     * setters.
     */
    public ThreadMediaRedditVideo() {
    }

    /**
     * The field order here must match read() exactly. Reordering, adding or removing a field makes
     * previously stored data load into the wrong fields.
     */
    @Override
    public void write(DataWriter objectWriter) throws IOException {
        objectWriter.writeString(fallbackUrl);
        objectWriter.writeInt(height);
        objectWriter.writeInt(width);
        objectWriter.writeString(dashUrl);
        objectWriter.writeLong(duration);
        objectWriter.writeString(hlsUrl);
        // The boolean is stored as a single byte, 1 or 0.
        objectWriter.writeByte(isGif ? (byte) 1 : 0);
    }

    @Override
    public void read(DataReader objectReader) throws IOException, ClassNotFoundException {
        fallbackUrl = objectReader.readString();
        height = objectReader.readInt();
        width = objectReader.readInt();
        dashUrl = objectReader.readString();
        duration = objectReader.readLong();
        hlsUrl = objectReader.readString();
        // Any non-zero byte reads back as true.
        isGif = objectReader.readByte() != 0;
    }

    public String getDashUrl() {
        return this.dashUrl;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public int getHeight() {
        return this.height;
    }

    public String getHlsUrl() {
        return this.hlsUrl;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isGif() {
        return this.isGif;
    }

    public void setDashUrl(String dashUrl) {
        this.dashUrl = dashUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.fallbackUrl);
        parcel.writeInt(this.height);
        parcel.writeInt(this.width);
        parcel.writeString(this.dashUrl);
        parcel.writeLong(this.duration);
        parcel.writeString(this.hlsUrl);
        parcel.writeByte(this.isGif ? (byte) 1 : 0);
    }

    /**
     * Only CREATOR calls this; it reads fields in exactly the order writeToParcel wrote them.
     */
    protected ThreadMediaRedditVideo(Parcel parcel) {
        this.fallbackUrl = parcel.readString();
        this.height = parcel.readInt();
        this.width = parcel.readInt();
        this.dashUrl = parcel.readString();
        this.duration = parcel.readLong();
        this.hlsUrl = parcel.readString();
        this.isGif = parcel.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray returns
     * an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<ThreadMediaRedditVideo> CREATOR = new Parcelable.Creator<ThreadMediaRedditVideo>() {
        @Override // android.os.Parcelable.Creator
        public ThreadMediaRedditVideo createFromParcel(Parcel parcel) {
            return new ThreadMediaRedditVideo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ThreadMediaRedditVideo[] newArray(int size) {
            return new ThreadMediaRedditVideo[size];
        }
    };
}
