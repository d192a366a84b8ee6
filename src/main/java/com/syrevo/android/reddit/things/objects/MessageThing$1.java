package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a message through the Parcel constructor. newArray supplies typed arrays.
 */
final class MessageThing$1 implements Parcelable.Creator<MessageThing> {
    @Override
    public MessageThing createFromParcel(Parcel in) {
        return new MessageThing(in);
    }

    @Override
    public MessageThing[] newArray(int size) {
        return new MessageThing[size];
    }
}
