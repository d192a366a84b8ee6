/*
 * Binds the views of a native ad card in the thread grid to fields on its view holder, and clears
 * them on unbind. Every lookup is required. A layout that lacks any of these ids, or holds a view
 * of another type under one of them, fails at bind time with the field named in the message.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class NativeAdThreadGridCardViewHolder_ViewBinding implements Unbinder {
  private NativeAdThreadGridCardViewHolder target;

  public NativeAdThreadGridCardViewHolder_ViewBinding(NativeAdThreadGridCardViewHolder target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.native_ad_text, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.native_daa_icon_image, "field 'privacyIcon'", ImageView.class);
    target.advertiserName = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser_name, "field 'advertiserName'", TextView.class);
    // The separator is bound as its own TextView, apart from the advertiser name it sits next to.
    target.advertiserNameSeparator = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser_name_separator, "field 'advertiserNameSeparator'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeAdThreadGridCardViewHolder target = this.target;
    // Unbind may run once: the first call drops the target reference, so a second finds it null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.title = null;
    target.description = null;
    target.image = null;
    target.privacyIcon = null;
    target.advertiserName = null;
    target.advertiserNameSeparator = null;
  }
}
