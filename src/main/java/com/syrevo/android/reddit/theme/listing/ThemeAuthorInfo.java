package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The author of a shop theme. Parcelable so it can travel inside a ThemeInfo. The Parcel format
 * is the name alone.
 */
@JsonObject
public class ThemeAuthorInfo implements Parcelable {

	@JsonField
	private String name;

	public ThemeAuthorInfo() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
	}

	public static final Parcelable.Creator<ThemeAuthorInfo> CREATOR = new Parcelable.Creator<ThemeAuthorInfo>() {
		@Override
		public ThemeAuthorInfo createFromParcel(Parcel in) {
			return new ThemeAuthorInfo(in);
		}

		@Override
		public ThemeAuthorInfo[] newArray(int size) {
			return new ThemeAuthorInfo[size];
		}
	};

	ThemeAuthorInfo(Parcel in) {
		name = in.readString();
	}
}
