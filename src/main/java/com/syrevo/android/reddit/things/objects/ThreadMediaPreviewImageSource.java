/*
 * Holds one image variant as a url with an integer width and height. Its JSON mapper fills it. The
 * Parcel and Persistable code below copies it, and both use the field order url, width, height.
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

@JsonObject
public class ThreadMediaPreviewImageSource implements Parcelable, Persistable {
    /**
     * Null until set. The JSON serializer leaves the key out when it is null, and
     * Parcel.writeString carries a null through.
     */
    @JsonField
    private String url;
    @JsonField
    private int width;
    @JsonField
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out as url, width, height, and the Parcel constructor reads them in that
        // same order; reordering only one side would read width into height.
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public ThreadMediaPreviewImageSource() {}

    protected ThreadMediaPreviewImageSource(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ThreadMediaPreviewImageSource> CREATOR = new Parcelable.Creator<ThreadMediaPreviewImageSource>() {
        @Override
        public ThreadMediaPreviewImageSource createFromParcel(Parcel source) {
            return new ThreadMediaPreviewImageSource(source);
        }

        @Override
        public ThreadMediaPreviewImageSource[] newArray(int size) {
            return new ThreadMediaPreviewImageSource[size];
        }
    };

    @Override
    public void read(DataReader di) throws IOException {
        // Uses the same url, width, height order as write below. The stream holds no field names,
        // so the two methods must match.
        url = di.readString();
        width = di.readInt();
        height = di.readInt();
    }

    @Override
    public void write(DataWriter dos) throws IOException {
        dos.writeString(url);
        dos.writeInt(width);
        dos.writeInt(height);
    }
}
