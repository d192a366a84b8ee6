package com.syrevo.android.reddit.ads;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;
import com.mopub.nativeads.MoPubRecyclerViewHolder;

/**
 * Holder for the grid card ad layout. All five ids must exist in the view passed in, or binding
 * fails.
 */
public class NativeAdThreadGridCardViewHolder extends MoPubRecyclerViewHolder {

  @Bind(R.id.cardview) CardView cardView;
  @Bind(R.id.title) TextView title;
  @Bind(R.id.native_ad_text) TextView description;
  @Bind(R.id.image) ImageView image;
  @Bind(R.id.native_daa_icon_image) ImageView privacyIcon;

  public NativeAdThreadGridCardViewHolder(View itemView) {
    super(itemView);

    ButterKnife.bind(this, itemView);
  }

}
