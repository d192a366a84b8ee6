/*
 * A Thing that stands in a list for the comments section header: it shows with the
 * COMMENT_SECTION_HEADER view type and carries only its thread. Its key, kind, id and name are
 * fixed strings, so every instance returns the same values for them. The DataReader/DataWriter
 * path and the Parcelable path both store just the thread; prepare does nothing and toLua gives
 * null.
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

public class CommentSectionHeaderDummyThing implements Thing {

    /**
     * Null after the no-arg constructor until read fills it; write needs it set, because it calls
     * thread.write directly.
     */
    private ThreadThing thread;

    public static final Parcelable.Creator<CommentSectionHeaderDummyThing> CREATOR
            = new Parcelable.Creator<CommentSectionHeaderDummyThing>() {
        public CommentSectionHeaderDummyThing createFromParcel(Parcel in) {
            return new CommentSectionHeaderDummyThing(in);
        }

        public CommentSectionHeaderDummyThing[] newArray(int size) {
            return new CommentSectionHeaderDummyThing[size];
        }
    };

    /**
     * Used before read, which supplies the thread.
     */
    public CommentSectionHeaderDummyThing() {}

    public CommentSectionHeaderDummyThing(ThreadThing thread) {
        this.thread = thread;
    }

    @Override
    public ThingViewType getType(boolean showThreadTitleInInbox) {
        // The flag is ignored; the view type is the same in every case.
        return ThingViewType.COMMENT_SECTION_HEADER;
    }

    @Override
    public String getKey() {
        return "comments";
    }

    public ThreadThing getThread() {
        return thread;
    }

    @Override
    public String getKind() {
        return "comment_section_header";
    }

    @Override
    public String getId() {
        return "CommentSectionHeader";
    }

    @Override
    public String getName() {
        return "CommentSectionHeader";
    }

    @Override
    public void prepare() {
    }

    @Override
    public ThingLua toLua(Bundle args) {
        return null;
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
        // Builds a new ThreadThing and lets it read its own fields, so the data must come from
        // write on this type, in the same order.
        thread = new ThreadThing();
        thread.read(reader);
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        thread.write(writer);
    }

    private CommentSectionHeaderDummyThing(Parcel in) {
        // Must mirror writeToParcel. The ThreadThing class loader is passed so the thread can be
        // rebuilt, and a null thread written there comes back as null.
        thread = in.readParcelable(ThreadThing.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thread, 0);
    }
}
