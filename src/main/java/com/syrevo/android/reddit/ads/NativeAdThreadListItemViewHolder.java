/*
 * Holds the views of one native ad list row, with separate light and dark title views. The
 * constructor binds the annotated fields from itemView with ButterKnife, and AdViewHelper writes
 * placeholder text into the title that matches the theme when no ad is bound.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.mopub.nativeads.MoPubRecyclerViewHolder;

public class NativeAdThreadListItemViewHolder extends MoPubRecyclerViewHolder {

  @BindView(R.id.title_light) TextView titleLight;
  @BindView(R.id.title_dark) TextView titleDark;
  @BindView(R.id.native_ad_text) TextView description;
  @BindView(R.id.thumbnail_image) ImageView thumbnailImage;
  @BindView(R.id.native_daa_icon_image) ImageView privacyIcon;
  @BindView(R.id.native_ad_advertiser_name) TextView advertiserName;

  public NativeAdThreadListItemViewHolder(View itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
  }

}
