/*
 * Holds the list of preview images for a thread, filled from JSON through the LoganSquare
 * annotations. The list is copied through an Android Parcel as a typed list using the image
 * class's CREATOR, and through the app's DataWriter/DataReader as items of
 * ThreadMediaPreviewImage.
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
public class ThreadMediaPreview implements Parcelable, Persistable {

    @JsonField
    private ArrayList<ThreadMediaPreviewImage> images;

    public ArrayList<ThreadMediaPreviewImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<ThreadMediaPreviewImage> images) {
        this.images = images;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Android's writeTypedList records a null list as length -1, which readTypedList reads
        // back as zero items.
        dest.writeTypedList(this.images);
    }

    public ThreadMediaPreview() {
    }

    protected ThreadMediaPreview(Parcel in) {
        // The list must exist before readTypedList fills it, so a null images list on the writing
        // side arrives as an empty list.
        this.images = new ArrayList<>();
        in.readTypedList(this.images, ThreadMediaPreviewImage.CREATOR);
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
        // Replaces the whole list with what readItems builds for the ThreadMediaPreviewImage
        // class.
        images = reader.readItems(ThreadMediaPreviewImage.class);
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeItems(images);
    }

    public static final Parcelable.Creator<ThreadMediaPreview> CREATOR = new Parcelable.Creator<ThreadMediaPreview>() {
        public ThreadMediaPreview createFromParcel(Parcel source) {
            return new ThreadMediaPreview(source);
        }

        public ThreadMediaPreview[] newArray(int size) {
            return new ThreadMediaPreview[size];
        }
    };
}
