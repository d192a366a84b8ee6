/*
 * Holds one preview image: its full-size source and a list of smaller resolutions, each a
 * ThreadMediaPreviewImageSource. Its JSON mapper fills it through the setters. It also has two
 * binary forms: an Android Parcel and the app's Persistable DataReader/DataWriter stream. Each
 * form writes source before resolutions and reads them back in the same order, so the writing and
 * reading sides must change together.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.serialization.Persistable;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

@JsonObject
public class ThreadMediaPreviewImage implements Parcelable, Persistable {
    /**
     * Starts as an empty source rather than null, but the JSON mapper or setSource can still set
     * it to null.
     */
    @JsonField
    private ThreadMediaPreviewImageSource source = new ThreadMediaPreviewImageSource();
    @JsonField
    private ArrayList<ThreadMediaPreviewImageSource> resolutions;

    public ThreadMediaPreviewImageSource getSource() {
        return source;
    }

    public void setSource(ThreadMediaPreviewImageSource source) {
        this.source = source;
    }

    public ArrayList<ThreadMediaPreviewImageSource> getResolutions() {
        return resolutions;
    }

    public void setResolutions(ArrayList<ThreadMediaPreviewImageSource> resolutions) {
        this.resolutions = resolutions;
    }


    /////////////////////////////////
    // Parcelable implementation   //
    /////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name along with the nullable value, so the Parcel
        // constructor must read it back with readParcelable before it reads the typed list.
        dest.writeParcelable(source, 0);
        dest.writeTypedList(resolutions);
    }

    public ThreadMediaPreviewImage() {
    }

    protected ThreadMediaPreviewImage(Parcel in) {
        this.source = in.readParcelable(ThreadMediaPreviewImageSource.class.getClassLoader());
        // readTypedList fills an existing list, so one is created first; after unparcelling,
        // resolutions is never null.
        this.resolutions = new ArrayList<>();
        in.readTypedList(this.resolutions, ThreadMediaPreviewImageSource.CREATOR);
    }

    public static final Parcelable.Creator<ThreadMediaPreviewImage> CREATOR = new Parcelable.Creator<ThreadMediaPreviewImage>() {
        @Override
        public ThreadMediaPreviewImage createFromParcel(Parcel source) {
            return new ThreadMediaPreviewImage(source);
        }

        @Override
        public ThreadMediaPreviewImage[] newArray(int size) {
            return new ThreadMediaPreviewImage[size];
        }
    };


    /////////////////////////////////
    // Persistable implementation  //
    /////////////////////////////////
    @Override
    public void read(DataReader di) throws IOException, ClassNotFoundException {
        // A fresh source is always built here. This matches write, which puts in an empty source
        // when the field is null, so the stream always holds exactly one source record ahead of
        // the resolutions.
        source = new ThreadMediaPreviewImageSource();
        source.read(di);
        resolutions = di.readItems(ThreadMediaPreviewImageSource.class);
    }

    @Override
    public void write(DataWriter dos) throws IOException {
        (source != null ? source : new ThreadMediaPreviewImageSource()).write(dos);
        // resolutions follows source here and in read; swapping the order on one side only would
        // misread the stream.
        dos.writeItems(resolutions);
    }
}
