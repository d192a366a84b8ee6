/*
 * Fills a CustomAppChooserViewHolder from its row view. The icon and name views are found by id
 * and cast to the ImageView and TextView field types, failing if either id is missing. unbind
 * nulls both fields.
 */
package com.syrevo.android.reddit.intentfilter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class CustomAppChooserViewHolder$$ViewBinder<T extends CustomAppChooserViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
  }
}
