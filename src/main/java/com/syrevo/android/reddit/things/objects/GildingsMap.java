/*
 * Holds three award counts, gold, silver and platinum, which can be copied as JSON through its
 * companion mapper, through the app's DataWriter and DataReader persistence, or through a Parcel.
 * Both binary forms store the counts as three ints in the order gold, silver, platinum, and each
 * reader relies on that same order.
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
public class GildingsMap implements Parcelable, Persistable {

    @JsonField
    private int gold;
    @JsonField
    private int silver;
    @JsonField
    private int platinum;

    public GildingsMap() {
    }

    @Override
    public void write(DataWriter writer) throws IOException {
        writer.writeInt(gold);
        writer.writeInt(silver);
        writer.writeInt(platinum);
    }

    @Override
    public void read(DataReader reader) throws IOException, ClassNotFoundException {
        gold = reader.readInt();
        silver = reader.readInt();
        platinum = reader.readInt();
    }

    public int getGold() {
        return gold;
    }

    public int getSilver() {
        return silver;
    }

    public int getPlatinum() {
        return platinum;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public void setPlatinum(int platinum) {
        this.platinum = platinum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gold);
        dest.writeInt(silver);
        dest.writeInt(platinum);
    }

    /**
     * Reads in the same order writeToParcel writes. All counts start at 0 in the no-argument
     * constructor.
     */
    protected GildingsMap(Parcel in) {
        gold = in.readInt();
        silver = in.readInt();
        platinum = in.readInt();
    }

    public static final Creator<GildingsMap> CREATOR = new Creator<GildingsMap>() {
        @Override
        public GildingsMap createFromParcel(Parcel in) {
            return new GildingsMap(in);
        }

        @Override
        public GildingsMap[] newArray(int size) {
            return new GildingsMap[size];
        }
    };
}
