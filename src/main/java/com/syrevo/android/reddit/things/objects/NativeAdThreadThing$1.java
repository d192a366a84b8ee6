package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an ad through the Parcel constructor, which also raises the shared id counter.
 */
final class NativeAdThreadThing$1 implements Parcelable.Creator<NativeAdThreadThing> {
    @Override
    public NativeAdThreadThing createFromParcel(Parcel in) {
        return new NativeAdThreadThing(in);
    }

    @Override
    public NativeAdThreadThing[] newArray(int size) {
        return new NativeAdThreadThing[size];
    }
}
