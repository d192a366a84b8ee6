/*
 * Fills a DownloadableThemeItemViewHolder's preview image, label, subtitle and selectable
 * container from one item view, and throws if any id is missing or has the wrong type. unbind()
 * clears all four fields and throws if called a second time.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class DownloadableThemeItemViewHolder_ViewBinding implements Unbinder {
  private DownloadableThemeItemViewHolder target;

  public DownloadableThemeItemViewHolder_ViewBinding(DownloadableThemeItemViewHolder target,
      View source) {
    this.target = target;

    target.themePreviewImage = Utils.findRequiredViewAsType(source, R.id.theme_preview_image, "field 'themePreviewImage'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.theme_label, "field 'label'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.theme_subtitle, "field 'subtitle'", TextView.class);
    // selectableContainer is found with no type check, so any kind of view may carry this id.
    target.selectableContainer = Utils.findRequiredView(source, R.id.selectable_container, "field 'selectableContainer'");
  }

  @Override
  public void unbind() {
    DownloadableThemeItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themePreviewImage = null;
    target.label = null;
    target.subtitle = null;
    target.selectableContainer = null;
  }
}
