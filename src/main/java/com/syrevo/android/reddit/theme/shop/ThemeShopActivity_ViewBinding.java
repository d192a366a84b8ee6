/*
 * Fills ThemeShopActivity's theme buttons, labels, preview images, theme grid, option switches,
 * scroll view and theme developer controls from the given view. It fails at once if any id is
 * missing or found with the wrong type. unbind() clears every one of those fields and throws if
 * called a second time.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThemeShopActivity_ViewBinding implements Unbinder {
  private ThemeShopActivity target;

  public ThemeShopActivity_ViewBinding(ThemeShopActivity target, View source) {
    this.target = target;

    // Fields found with findRequiredView stay plain View, so any view type may carry these ids.
    // The typed lookups below throw if the view found is not of the named class.
    target.mClassicLightThemeButton = Utils.findRequiredView(source, R.id.theme_classic_light, "field 'mClassicLightThemeButton'");
    target.mClassicDarkThemeButton = Utils.findRequiredView(source, R.id.theme_classic_dark, "field 'mClassicDarkThemeButton'");
    target.mClassicLightThemeLabel = Utils.findRequiredViewAsType(source, R.id.theme_classic_light_label, "field 'mClassicLightThemeLabel'", TextView.class);
    target.mClassicDarkThemeLabel = Utils.findRequiredViewAsType(source, R.id.theme_classic_dark_label, "field 'mClassicDarkThemeLabel'", TextView.class);
    target.mLightThemePreviewImageView = Utils.findRequiredViewAsType(source, R.id.light_theme_preview, "field 'mLightThemePreviewImageView'", ImageView.class);
    target.mDarkThemePreviewImageView = Utils.findRequiredViewAsType(source, R.id.dark_theme_preview, "field 'mDarkThemePreviewImageView'", ImageView.class);
    target.mGridForSale = Utils.findRequiredViewAsType(source, R.id.grid_for_sale, "field 'mGridForSale'", RecyclerView.class);
    // CompoundButton covers both Switch and CheckBox, so either widget in the layout passes these
    // lookups.
    target.mThreadsCardsSwitch = Utils.findRequiredViewAsType(source, R.id.cards_switch, "field 'mThreadsCardsSwitch'", CompoundButton.class);
    target.mBlackBgSwitch = Utils.findRequiredViewAsType(source, R.id.black_bg_switch, "field 'mBlackBgSwitch'", CompoundButton.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mDownloadableThemesHeading = Utils.findRequiredView(source, R.id.downloadable_themes_heading, "field 'mDownloadableThemesHeading'");
    target.mThemeCountTextView = Utils.findRequiredViewAsType(source, R.id.theme_count, "field 'mThemeCountTextView'", TextView.class);
    target.mThemeDeveloperSwitch = Utils.findRequiredViewAsType(source, R.id.theme_developer_enable, "field 'mThemeDeveloperSwitch'", CompoundButton.class);
    target.mThemeDeveloperPathTextView = Utils.findRequiredViewAsType(source, R.id.theme_developer_path, "field 'mThemeDeveloperPathTextView'", TextView.class);
    target.mThemeDeveloperSelectPathView = Utils.findRequiredView(source, R.id.theme_developer_select_path, "field 'mThemeDeveloperSelectPathView'");
  }

  @Override
  public void unbind() {
    ThemeShopActivity target = this.target;
    // The null check makes a second unbind() fail loudly rather than clear fields that a newer
    // binding may have set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to its views once it stops using
    // them.
    target.mClassicLightThemeButton = null;
    target.mClassicDarkThemeButton = null;
    target.mClassicLightThemeLabel = null;
    target.mClassicDarkThemeLabel = null;
    target.mLightThemePreviewImageView = null;
    target.mDarkThemePreviewImageView = null;
    target.mGridForSale = null;
    target.mThreadsCardsSwitch = null;
    target.mBlackBgSwitch = null;
    target.mScrollView = null;
    target.mDownloadableThemesHeading = null;
    target.mThemeCountTextView = null;
    target.mThemeDeveloperSwitch = null;
    target.mThemeDeveloperPathTextView = null;
    target.mThemeDeveloperSelectPathView = null;
  }
}
