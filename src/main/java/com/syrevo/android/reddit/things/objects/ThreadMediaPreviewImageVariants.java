/*
 * Groups the gif and mp4 renditions of a preview, each a ThreadMediaPreviewImageVariant. It moves
 * as JSON, as a Parcel and in the app's Persistable binary form. Each form writes gif before mp4
 * and reads them back in that order.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.serialization.Persistable;

@JsonObject
public class ThreadMediaPreviewImageVariants implements Parcelable, Persistable
{
    /**
     * Android uses this to rebuild instances from Parcels produced by writeToParcel.
     */
    public static final Creator<ThreadMediaPreviewImageVariants> CREATOR = new Creator<ThreadMediaPreviewImageVariants>() {
        public ThreadMediaPreviewImageVariants createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageVariants(in);
        }
        public ThreadMediaPreviewImageVariants[] newArray(int size) {
            return new ThreadMediaPreviewImageVariants[size];
        }
    };

    @Override
    public void write(DataWriter out) throws IOException {
        // gif is written before mp4. read must read them in that order.
        (gif != null ? gif : new ThreadMediaPreviewImageVariant()).write(out);
        (mp4 != null ? mp4 : new ThreadMediaPreviewImageVariant()).write(out);
    }

    @Override
    public void read(DataReader in) throws IOException, ClassNotFoundException {
        // Fresh instances are filled in, gif then mp4, so after read neither field is null.
        gif = new ThreadMediaPreviewImageVariant();
        gif.read(in);
        mp4 = new ThreadMediaPreviewImageVariant();
        mp4.read(in);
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
        // writeParcelable records the class name, so a null field comes back null when read; gif
        // must stay ahead of mp4 to match the constructor.
        out.writeParcelable(gif, 0);
        out.writeParcelable(mp4, 0);
    }

    protected ThreadMediaPreviewImageVariants(Parcel in) {
        // Reads gif then mp4, matching the order writeToParcel used.
        gif = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
        mp4 = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
    }

    public ThreadMediaPreviewImageVariants() {}
}
