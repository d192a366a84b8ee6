/*
 * Holds the reddit_video part of a thread's media and carries it three ways: as JSON through its
 * mapper, in Android Parcels, and in the app's DataWriter/DataReader binary form. Each path copies
 * only the one nested ThreadMediaRedditVideo.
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
public class ThreadMedia implements Parcelable, Persistable
{
    /**
     * Android calls this to rebuild instances, and arrays of them, from Parcels that writeToParcel
     * wrote.
     */
    public static final Creator<ThreadMedia> CREATOR = new Creator<ThreadMedia>() {
        public ThreadMedia createFromParcel(Parcel in) {
            return new ThreadMedia(in);
        }
        public ThreadMedia[] newArray(int size) {
            return new ThreadMedia[size];
        }
    };

    @Override
    public void write(DataWriter out) throws IOException {
        // read reads back exactly this one nested record, so anything added here must be
        // read there in the same order.
        (redditVideo != null ? redditVideo : new ThreadMediaRedditVideo()).write(out);
    }

    @Override
    public void read(DataReader in) throws IOException, ClassNotFoundException {
        redditVideo = new ThreadMediaRedditVideo();
        redditVideo.read(in);
    }

    @JsonField(name = "reddit_video")
    private ThreadMediaRedditVideo redditVideo = new ThreadMediaRedditVideo();

    public ThreadMediaRedditVideo getRedditVideo()
    {
        return redditVideo;
    }

    public void setRedditVideo(ThreadMediaRedditVideo redditVideo)
    {
        this.redditVideo = redditVideo;
    }

    /* android.os.Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records the class name along with the data, so a null field comes back
        // as null in the Parcel constructor, unlike on the binary path.
        out.writeParcelable(redditVideo, flags);
    }

    protected ThreadMedia(Parcel in) {
        redditVideo = in.readParcelable(ThreadMediaRedditVideo.class.getClassLoader());
    }

    public ThreadMedia() {}
}
