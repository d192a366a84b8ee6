/*
 * Holds one preview image entry, a url and an integer version. Its annotations let it map to JSON,
 * and Parcelable lets it pass between Android components.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PreviewImage implements Parcelable {

	@JsonField
	private String url;
	@JsonField
	private int version;

	public PreviewImage() {}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order, url then version, must match the read order in the Parcel constructor,
		// or the values are misread.
		out.writeString(url);
		out.writeInt(version);
	}
	
	public static final Parcelable.Creator<PreviewImage> CREATOR= new PreviewImageCreator();

	/**
	 * PreviewImageCreator calls this to rebuild an instance, reading the fields in the same order
	 * writeToParcel wrote them.
	 */
	PreviewImage(Parcel in) {
		url = in.readString();
		version = in.readInt();
	}
}
