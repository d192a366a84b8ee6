/*
 * Binds the views of a native ad row in the thread list to fields on its view holder, and clears
 * them on unbind. It keeps two title views, one under a light id and one under a dark id. Both are
 * required, as are the text, thumbnail, privacy icon and advertiser name views, so a layout
 * missing any of them fails when bound.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class NativeAdThreadListItemViewHolder_ViewBinding implements Unbinder {
  private NativeAdThreadListItemViewHolder target;

  public NativeAdThreadListItemViewHolder_ViewBinding(NativeAdThreadListItemViewHolder target, View source) {
    this.target = target;

    target.titleLight = Utils.findRequiredViewAsType(source, R.id.title_light, "field 'titleLight'", TextView.class);
    target.titleDark = Utils.findRequiredViewAsType(source, R.id.title_dark, "field 'titleDark'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.native_ad_text, "field 'description'", TextView.class);
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.privacyIcon = Utils.findRequiredViewAsType(source, R.id.native_daa_icon_image, "field 'privacyIcon'", ImageView.class);
    target.advertiserName = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser_name, "field 'advertiserName'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeAdThreadListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the same instance cannot be unbound
    // twice.
    this.target = null;

    target.titleLight = null;
    target.titleDark = null;
    target.description = null;
    target.thumbnailImage = null;
    target.privacyIcon = null;
    target.advertiserName = null;
  }
}
