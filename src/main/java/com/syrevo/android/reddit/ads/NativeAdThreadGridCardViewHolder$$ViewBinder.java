/*
 * Binds a grid-card ad holder's fields to views inside source. Each of five ids is looked up as
 * required, cast to the field's type and stored on target, and unbind sets those same five fields
 * back to null.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class NativeAdThreadGridCardViewHolder$$ViewBinder<T extends NativeAdThreadGridCardViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the id is missing from the inflated
    // layout, so removing an id from the card layout breaks binding here.
    view = finder.findRequiredView(source, R.id.cardview, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardview, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.native_ad_text, "field 'description'");
    target.description = finder.castView(view, R.id.native_ad_text, "field 'description'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.native_daa_icon_image, "field 'privacyIcon'");
    target.privacyIcon = finder.castView(view, R.id.native_daa_icon_image, "field 'privacyIcon'");
  }

  @Override public void unbind(T target) {
    target.cardView = null;
    target.title = null;
    target.description = null;
    target.image = null;
    target.privacyIcon = null;
  }
}
