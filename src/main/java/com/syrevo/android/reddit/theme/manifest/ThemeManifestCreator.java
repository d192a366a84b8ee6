/*
 * Backs ThemeManifest.CREATOR: createFromParcel delegates to the package-private Parcel
 * constructor, and newArray returns an empty ThemeManifest array of the requested size.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemeManifestCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return this.fromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public ThemeManifest fromParcel(Parcel in) {
		return new ThemeManifest(in);
	}

	public ThemeManifest[] createArray(int size) {
		return new ThemeManifest[size];
	}
}
