package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import serialization.ObjectReader;
import serialization.ObjectWriter;
import serialization.BinarySerializable;

/**
 * Pairs a gif and an mp4 variant. Both start as empty instances, not null.
 */
@JsonObject
public class ThreadMediaPreviewImageVariants implements Parcelable, BinarySerializable
{
    public static final Creator<ThreadMediaPreviewImageVariants> CREATOR = new Creator<ThreadMediaPreviewImageVariants>() {
        public ThreadMediaPreviewImageVariants createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageVariants(in);
        }
        public ThreadMediaPreviewImageVariants[] newArray(int size) {
            return new ThreadMediaPreviewImageVariants[size];
        }
    };

    @Override
    public void writeObject(ObjectWriter out) throws IOException {
        // gif is written before mp4. readObject must read them in that order.
        gif.writeObject(out);
        mp4.writeObject(out);
    }

    @Override
    public void readObject(ObjectReader in) throws IOException, ClassNotFoundException {
        // Fresh instances are built before reading, so nulls set through the setters do not affect
        // reading.
        gif = new ThreadMediaPreviewImageVariant();
        gif.readObject(in);
        mp4 = new ThreadMediaPreviewImageVariant();
        mp4.readObject(in);
    }

    @JsonField(name = "gif")
    private ThreadMediaPreviewImageVariant gif = new ThreadMediaPreviewImageVariant();
    @JsonField(name = "mp4")
    private ThreadMediaPreviewImageVariant mp4 = new ThreadMediaPreviewImageVariant();

    public ThreadMediaPreviewImageVariant getGif()
    {
        return gif;
    }

    public ThreadMediaPreviewImageVariant getMp4()
    {
        return mp4;
    }

    public void setGif(ThreadMediaPreviewImageVariant gif)
    {
        this.gif = gif;
    }

    public void setMp4(ThreadMediaPreviewImageVariant mp4)
    {
        this.mp4 = mp4;
    }

    /* android.os.Parcelable */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Parcel order is gif, then mp4. The constructor reads them back in that order.
        out.writeParcelable(gif, 0);
        out.writeParcelable(mp4, 0);
    }

    protected ThreadMediaPreviewImageVariants(Parcel in) {
        gif = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
        mp4 = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
    }

    public ThreadMediaPreviewImageVariants() {}
}
