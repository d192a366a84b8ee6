/*
 * Holds one trophy record of kind t6 and carries it three ways: filled from JSON through its
 * mapper, saved and restored with the app's DataWriter and DataReader, and passed between Android
 * components as a Parcelable. The read, write, parcel constructor and writeToParcel methods all
 * move the same eight strings in the same order, and a change to any one must be repeated in its
 * partner.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.serialization.DataReader;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.things.ThingViewType;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

@JsonObject
public class TrophyThing implements Thing {

	@JsonField
	private String icon70;
	
	@JsonField
	private String description;
	
	@JsonField
	private String url;
	
	@JsonField
	private String icon40;
	
	@JsonField
	private String awardId;
	
	@JsonField
	private String id;
	
	@JsonField
	private String name;
	
	/**
	 * Not a JSON field, so it stays null after JSON parsing. Only read or the parcel constructor
	 * set it, and getKey returns it.
	 */
	private String html;
	
	@Override
	public String getKind() {
		return "t6";
	}
	
	@Override
	public ThingViewType getType(boolean showSubreddit) {
		return ThingViewType.TROPHY;
	}
	
	@Override
	public void prepare() {
	}
	
	@Override
	public ThingLua toLua(Bundle params) {
		return null;
	}
	
	@Override
	public void read(DataReader reader) throws IOException {
		icon70 = reader.readString();
		description = reader.readString();
		url = reader.readString();
		icon40 = reader.readString();
		awardId = reader.readString();
		id = reader.readString();
		name = reader.readString();
		html = reader.readString();
	}

	@Override
	public void write(DataWriter writer) throws IOException {
		writer.writeString(icon70);
		writer.writeString(description);
		writer.writeString(url);
		writer.writeString(icon40);
		writer.writeString(awardId);
		writer.writeString(id);
		writer.writeString(name);
		writer.writeString(html);
	}
	
	@Override
	public String getKey() {
		return html;
	}

	public String getIcon70() {
		return icon70;
	}

	public void setIcon70(String icon70) {
		this.icon70 = icon70;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon40() {
		return icon40;
	}

	public void setIcon40(String icon40) {
		this.icon40 = icon40;
	}

	public String getAwardId() {
		return awardId;
	}

	public void setAwardId(String awardId) {
		this.awardId = awardId;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// implements Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(icon70);
		dest.writeString(description);
		dest.writeString(url);
		dest.writeString(icon40);
		dest.writeString(awardId);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(html);
	}
	
	/**
	 * The JSON mapper uses this no-argument constructor to create instances before it sets their
	 * fields.
	 */
	public TrophyThing() {
		
	}
	
	/**
	 * Reads in the order writeToParcel wrote; CREATOR calls this when Android rebuilds a trophy
	 * from a parcel.
	 */
	TrophyThing(Parcel in) {
		icon70 = in.readString();
		description = in.readString();
		url = in.readString();
		icon40 = in.readString();
		awardId = in.readString();
		id = in.readString();
		name = in.readString();
		html = in.readString();
	}
	
	/**
	 * Android looks up this static CREATOR by name to unparcel TrophyThing objects and arrays of
	 * them.
	 */
	public static final Parcelable.Creator<TrophyThing> CREATOR
	= new Parcelable.Creator<TrophyThing>() {
	    public TrophyThing createFromParcel(Parcel in) {
	        return new TrophyThing(in);
	    }

	    public TrophyThing[] newArray(int size) {
	        return new TrophyThing[size];
	    }
	};
}
