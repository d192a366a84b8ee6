package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.IOException;

import z3.ObjectReader;
import z3.ObjectWriter;

import z4.NativeAdViewType;

/**
 * A placeholder list item with no data. Its id, name and kind are constants, so all instances look
 * identical.
 */
public class EmptyProfileDummyThing implements Thing {
    public EmptyProfileDummyThing() {
    }

    @Override
    public ThingLua createLuaThing(Bundle args) {
        // The placeholder has no Lua form, so callers get null.
        return null;
    }

    @Override
    public NativeAdViewType getThingViewType(boolean passive) {
        return NativeAdViewType.EMPTY_PROFILE_DUMMY;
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
    public String getPathPrefix() {
        return "profile";
    }

    @Override
    public void writeFields(ObjectWriter writer) throws IOException {
    }

    @Override
    public void readFields(ObjectReader reader) throws IOException, ClassNotFoundException {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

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
