/*
 * Rebuilds ManifestScriptEntry objects from a Parcel: createFromParcel calls the entry's
 * package-private Parcel constructor, and newArray makes an empty typed array of the given size.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Parcel;
import android.os.Parcelable;

final class ManifestScriptEntryCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return this.fromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public ManifestScriptEntry fromParcel(Parcel in) {
		return new ManifestScriptEntry(in);
	}

	public ManifestScriptEntry[] createArray(int size) {
		return new ManifestScriptEntry[size];
	}
}
