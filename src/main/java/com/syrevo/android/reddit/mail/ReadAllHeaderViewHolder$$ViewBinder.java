/*
 * Stores the header row's required content view on a ReadAllHeaderViewHolder during bind and
 * clears that reference during unbind.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class ReadAllHeaderViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.mail.ReadAllHeaderViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // Raises an error if the layout has no view with this id.
    target.content = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.content = null;
  }
}
