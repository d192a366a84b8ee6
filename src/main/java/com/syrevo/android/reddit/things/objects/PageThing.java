/*
 * Marks a page in a list, holding a page number and a url string that it returns as its key. Its
 * id and name are both built from the number. Both saving paths write the number and then the url,
 * and read them back in that order.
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

public class PageThing implements Thing {

    public static final Parcelable.Creator<PageThing> CREATOR
            = new PageThingCreator();

    PageThing(Parcel in) {
        pageNumber = in.readInt();
        url = in.readString();
    }

    /**
     * A page built here keeps number 0 and a null url until the setters run, which gives id
     * PageThing0 and a null key.
     */
    public PageThing() {}

    @Override
    public void prepare() {

    }

    @Override
    public ThingLua toLua(final Bundle savedInstanceState) {
        // Pages have no Lua form; the exception names the runtime class, which may be a subclass.
        throw new IllegalArgumentException("unhandled Thing type "+getClass().getName());
    }

    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getId() {
        // Two pages with the same number share an id and a name even when their urls differ.
        return "PageThing" + pageNumber;
    }

    @Override
    public String getName() {
        return "PageThing" + pageNumber;
    }

    @Override
    public ThingViewType getType(boolean useGrid) {
        return ThingViewType.PAGE;
    }

    @Override
    public String getKind() {
        return "page";
    }

    @Override
    public String getKey() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageNumber);
        out.writeString(url);
    }

    @Override
    public void read(DataReader in) throws IOException {
        pageNumber = in.readInt();
        url = in.readString();
    }

    @Override
    public void write(DataWriter out) throws IOException {
        out.writeInt(pageNumber);
        out.writeString(url);
    }

    static final class PageThingCreator implements Parcelable.Creator<PageThing> {
        @Override
        public PageThing createFromParcel(Parcel in) {
            return new PageThing(in);
        }

        @Override
        public PageThing[] newArray(int size) {
            return new PageThing[size];
        }
    }
}
