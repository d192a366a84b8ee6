/*
 * Binds a list-item ad holder's fields to views inside source. The light and dark title views, the
 * description, the thumbnail and the privacy icon are each looked up as required by id, cast and
 * stored on target, and unbind clears those five fields.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class NativeAdThreadListItemViewHolder$$ViewBinder<T extends NativeAdThreadListItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both title views must exist in the layout, even though AdViewHelper writes only the one for
    // the current theme; a missing id fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.title_light, "field 'titleLight'");
    target.titleLight = finder.castView(view, R.id.title_light, "field 'titleLight'");
    view = finder.findRequiredView(source, R.id.title_dark, "field 'titleDark'");
    target.titleDark = finder.castView(view, R.id.title_dark, "field 'titleDark'");
    view = finder.findRequiredView(source, R.id.native_ad_text, "field 'description'");
    target.description = finder.castView(view, R.id.native_ad_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.thumbnail_image, "field 'thumbnailImage'");
    target.thumbnailImage = finder.castView(view, R.id.thumbnail_image, "field 'thumbnailImage'");
    view = finder.findRequiredView(source, R.id.native_daa_icon_image, "field 'privacyIcon'");
    target.privacyIcon = finder.castView(view, R.id.native_daa_icon_image, "field 'privacyIcon'");
  }

  @Override public void unbind(T target) {
    target.titleLight = null;
    target.titleDark = null;
    target.description = null;
    target.thumbnailImage = null;
    target.privacyIcon = null;
  }
}
