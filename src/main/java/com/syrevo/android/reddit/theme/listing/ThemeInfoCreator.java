/*
 * Rebuilds ThemeInfo objects from a Parcel for Android by delegating to the package-private
 * ThemeInfo(Parcel) constructor. newArray returns an all-null array of the requested size.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemeInfoCreator implements Parcelable.Creator<ThemeInfo> {
  @Override
  public ThemeInfo createFromParcel(Parcel in) {
    return createThemeInfo(in);
  }

  @Override
  public ThemeInfo[] newArray(int s) {
    return createThemeInfoArray(s);
  }

  public ThemeInfo createThemeInfo(android.os.Parcel in) {
    return new ThemeInfo(in);
  }

  public ThemeInfo[] createThemeInfoArray(int size) {
    return new ThemeInfo[size];
  }
}
