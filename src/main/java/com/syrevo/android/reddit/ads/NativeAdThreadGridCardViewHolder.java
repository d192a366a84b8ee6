/*
 * Holds the views of one native ad grid card. The constructor has ButterKnife fill the annotated
 * fields from itemView, and AdViewHelper colours cardView by theme on each bind and fills title,
 * description, image and privacyIcon with placeholders while no ad is bound.
 */
package com.syrevo.android.reddit.ads;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.mopub.nativeads.MoPubRecyclerViewHolder;

public class NativeAdThreadGridCardViewHolder extends MoPubRecyclerViewHolder {

  @BindView(R.id.cardview) CardView cardView;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.native_ad_text) TextView description;
  @BindView(R.id.image) ImageView image;
  @BindView(R.id.native_daa_icon_image) ImageView privacyIcon;
  @BindView(R.id.native_ad_advertiser_name) TextView advertiserName;
  @BindView(R.id.native_ad_advertiser_name_separator) TextView advertiserNameSeparator;

  public NativeAdThreadGridCardViewHolder(View itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
  }

}
