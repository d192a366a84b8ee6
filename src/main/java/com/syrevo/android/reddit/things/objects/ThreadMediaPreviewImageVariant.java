/*
 * Holds one preview rendition, a source image plus a list of the same image at other resolutions.
 * It moves as JSON through its mapper, as a Parcel, and in the app's Persistable binary form. Each
 * binary and Parcel writer puts source first and resolutions second, and each matching reader has
 * to take them in that same order.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.serialization.Persistable;

@JsonObject
public class ThreadMediaPreviewImageVariant implements Parcelable, Persistable
{
    /**
     * Android uses this to rebuild instances from Parcels written by writeToParcel.
     */
    public static final Creator<ThreadMediaPreviewImageVariant> CREATOR = new Creator<ThreadMediaPreviewImageVariant>() {
        public ThreadMediaPreviewImageVariant createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageVariant(in);
        }
        public ThreadMediaPreviewImageVariant[] newArray(int size) {
            return new ThreadMediaPreviewImageVariant[size];
        }
    };

    @Override
    public void write(DataWriter out) throws IOException {
        // Binary order is source first, then the resolutions list. read must read in that
        // same order.
        (source != null ? source : new ThreadMediaPreviewImageSource()).write(out);
        // The list goes after the source record; read depends on that placement.
        out.writeItems(resolutions);
    }

    @Override
    public void read(DataReader in) throws IOException, ClassNotFoundException {
        source = new ThreadMediaPreviewImageSource();
        source.read(in);
        // Reading source first keeps the stream aligned with write, and swapping these two lines
        // would misread both fields.
        resolutions = in.readItems(ThreadMediaPreviewImageSource.class);
    }

    @JsonField(name = "resolutions")
    private ArrayList<ThreadMediaPreviewImageSource> resolutions;
    @JsonField(name = "source")
    private ThreadMediaPreviewImageSource source = new ThreadMediaPreviewImageSource();

    public ArrayList<ThreadMediaPreviewImageSource> getResolutions()
    {
        return resolutions;
    }

    public ThreadMediaPreviewImageSource getSource()
    {
        return source;
    }

    public void setResolutions(ArrayList<ThreadMediaPreviewImageSource> resolutions)
    {
        this.resolutions = resolutions;
    }

    public void setSource(ThreadMediaPreviewImageSource source)
    {
        this.source = source;
    }

    /* android.os.Parcelable */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records the class name, so a null source is restored as null by the
        // Parcel constructor.
        out.writeParcelable(source, 0);
        out.writeTypedList(resolutions);
    }

    protected ThreadMediaPreviewImageVariant(Parcel in) {
        source = in.readParcelable(ThreadMediaPreviewImageSource.class.getClassLoader());
        // readTypedList fills a list that already exists rather than creating one, so the list
        // must be allocated before the call.
        resolutions = new ArrayList<>();
        in.readTypedList(resolutions, ThreadMediaPreviewImageSource.CREATOR);
    }

    public ThreadMediaPreviewImageVariant() {}
}
