/*
 * Represents a native ad slot in a thread list, carrying only a sequence number from which its id,
 * name and saved form are built. A static counter shared by all instances hands out numbers to new
 * ads. Each restore from a Parcel or DataReader pushes the counter past the restored number, so
 * later ads get distinct ids.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.things.ThingViewType;

import java.io.IOException;

public class NativeAdThreadThing implements Thing {

    public static final Parcelable.Creator<NativeAdThreadThing> CREATOR
            = new NativeAdThreadThingCreator();

    NativeAdThreadThing(Parcel in) {
        sequenceNumber = in.readInt();
        updateNextId();
    }

    /**
     * nextId is static and starts at 0 in each process, so ids are distinct only among ads created
     * or restored in that process.
     */
    private static int nextId = 0;

    private int sequenceNumber;

    // Keeps the next id above every id already in use
    private void updateNextId() {
        // Restoring an ad numbered 7 while nextId is 3 sets nextId to 8, so the next new ad
        // becomes NativeAdT38. Restoring 2 afterwards leaves nextId at 8.
        if (nextId <= sequenceNumber) {
            nextId = sequenceNumber + 1;
        }
    }

    public NativeAdThreadThing() {
        sequenceNumber = nextId;
        updateNextId();
    }

    @Override
    public void prepare() {

    }

    @Override
    public ThingLua toLua(final Bundle savedInstanceState) {
        // Ads have no Lua form, so callers get null.
        return null;
    }

    @Override
    public String getId() {
        return "NativeAdT3" + sequenceNumber;
    }

    @Override
    public String getName() {
        return "NativeAdT3" + sequenceNumber;
    }

    @Override
    public ThingViewType getType(boolean useGrid) {
        if (useGrid) {
            return ThingViewType.NATIVE_AD_THREAD_GRID_CARD;
        }
        return ThingViewType.NATIVE_AD_THREAD_LIST_ITEM;
    }

    @Override
    public String getKind() {
        return "native_ad_t3";
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void read(DataReader in) throws IOException {
        sequenceNumber = in.readInt();
        updateNextId();
    }

    @Override
    public void write(DataWriter out) throws IOException {
        out.writeInt(sequenceNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(sequenceNumber);
    }

    static final class NativeAdThreadThingCreator implements Parcelable.Creator<NativeAdThreadThing> {
        @Override
        public NativeAdThreadThing createFromParcel(Parcel in) {
            return new NativeAdThreadThing(in);
        }

        @Override
        public NativeAdThreadThing[] newArray(int size) {
            return new NativeAdThreadThing[size];
        }
    }
}
