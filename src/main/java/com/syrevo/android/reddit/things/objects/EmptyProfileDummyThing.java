/*
 * A stateless placeholder item that makes a list show the empty-profile view type. Every instance
 * returns the same constant id, name, kind and key, writes nothing to a DataWriter or Parcel, and
 * reads nothing back. Any two instances are therefore interchangeable, and the write and read
 * sides stay balanced at zero bytes.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.IOException;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.things.ThingViewType;

public class EmptyProfileDummyThing implements Thing {
    public EmptyProfileDummyThing() {
    }

    /**
     * Has no scripting representation, so callers receive null.
     */
    @Override
    public ThingLua toLua(Bundle args) {
        return null;
    }

    @Override
    public ThingViewType getType(boolean passive) {
        return ThingViewType.EMPTY_PROFILE_DUMMY;
    }

    @Override
    public String getId() {
        return "EmptyProfileDummy";
    }

    @Override
    public String getName() {
        return "EmptyProfileDummy";
    }

    @Override
    public String getKind() {
        return "empty_profile_dummy";
    }

    @Override
    public String getKey() {
        return "profile";
    }

    @Override
    public void prepare() {
    }

    @Override
    public void write(DataWriter writer) throws IOException {
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing because writeToParcel writes nothing.
     */
    private EmptyProfileDummyThing(Parcel in) {
    }

    public static final Parcelable.Creator<EmptyProfileDummyThing> CREATOR = new Parcelable.Creator<EmptyProfileDummyThing>() {
        public EmptyProfileDummyThing createFromParcel(Parcel in) {
            return new EmptyProfileDummyThing(in);
        }

        public EmptyProfileDummyThing[] newArray(int size) {
            return new EmptyProfileDummyThing[size];
        }
    };
}
