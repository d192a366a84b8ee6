/*
 * Lets Android rebuild PreviewImage objects from a Parcel. createFromParcel delegates to the
 * PreviewImage(Parcel) constructor, and newArray returns an all-null array of the requested size.
 */
package com.syrevo.android.reddit.theme.listing;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewImageCreator implements Parcelable.Creator<PreviewImage> {
  @Override
  public PreviewImage createFromParcel(Parcel in) {
    return createPreviewImage(in);
  }

  @Override
  public PreviewImage[] newArray(int s) {
    return createPreviewImageArray(s);
  }

  public PreviewImage createPreviewImage(android.os.Parcel in) {
    return new PreviewImage(in);
  }

  public PreviewImage[] createPreviewImageArray(int size) {
    return new PreviewImage[size];
  }
}
