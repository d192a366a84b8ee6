/*
 * ButterKnife binder for DownloadableThemeItemViewHolder: bind looks up four required views by id
 * in the row and stores them in the holder's fields, and unbind clears them again. The quoted
 * field names appear only in the error reported when a required view is absent.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class DownloadableThemeItemViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.theme.shop.DownloadableThemeItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.theme_preview_image, "field 'themePreviewImage'");
    target.themePreviewImage = finder.castView(view, R.id.theme_preview_image, "field 'themePreviewImage'");
    view = finder.findRequiredView(source, R.id.theme_label, "field 'label'");
    target.label = finder.castView(view, R.id.theme_label, "field 'label'");
    view = finder.findRequiredView(source, R.id.theme_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.theme_subtitle, "field 'subtitle'");
    // The selectable container is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.selectable_container, "field 'selectableContainer'");
    target.selectableContainer = view;
  }

  @Override public void unbind(T target) {
    // Nulling each bound field drops the holder's references to the row's views.
    target.themePreviewImage = null;
    target.label = null;
    target.subtitle = null;
    target.selectableContainer = null;
  }
}
