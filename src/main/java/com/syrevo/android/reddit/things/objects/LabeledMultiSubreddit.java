/*
 * Wraps one subreddit name so it can move as JSON through its companion mapper, through the app's
 * DataWriter and DataReader persistence, or through a Parcel. Each form carries only name, which
 * may be null.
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
public class LabeledMultiSubreddit implements Parcelable, Persistable {

    @JsonField
    private String name;

    public LabeledMultiSubreddit() {
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeString(name);
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
        name = reader.readString();
    }

    public void setName(final String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    // -------------------- Parcelable -------------------- //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    /**
     * Reads the single string writeToParcel wrote. Parcel strings may be null, so a null name
     * survives the trip.
     */
    private LabeledMultiSubreddit(Parcel in) {
        name = in.readString();
    }

    public static final Creator<LabeledMultiSubreddit> CREATOR = new Creator<LabeledMultiSubreddit>() {
        public LabeledMultiSubreddit createFromParcel(Parcel in) {
            return new LabeledMultiSubreddit(in);
        }

        public LabeledMultiSubreddit[] newArray(int size) {
            return new LabeledMultiSubreddit[size];
        }
    };
}
