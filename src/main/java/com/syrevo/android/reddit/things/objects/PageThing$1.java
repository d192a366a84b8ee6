package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a page through the Parcel constructor, reading pageNumber then url.
 */
final class PageThing$1 implements Parcelable.Creator<PageThing> {
    @Override
    public PageThing createFromParcel(Parcel in) {
        return new PageThing(in);
    }

    @Override
    public PageThing[] newArray(int size) {
        return new PageThing[size];
    }
}
