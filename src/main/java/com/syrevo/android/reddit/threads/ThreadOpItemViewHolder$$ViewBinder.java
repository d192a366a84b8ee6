/*
 * Copies the self text views of a thread into a ThreadOpItemViewHolder and clears them again. bind
 * looks up five required ids under source, and unbind sets the same five fields to null.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

/**
 * A standalone binder with no parent binder, matching ThreadOpItemViewHolder, which is not a
 * subclass of the thread row holders.
 */
public class ThreadOpItemViewHolder$$ViewBinder<T extends ThreadOpItemViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent. The self text layout therefore has to be
    // inflated into source before binding.
    view = finder.findRequiredView(source, R.id.selftext_container, "field 'selftextContainer'");
    // selftextContainer and the placeholder padding at 405 are plain Views, so no cast is done for
    // them.
    target.selftextContainer = view;
    view = finder.findRequiredView(source, R.id.selftext, "field 'selftext'");
    target.selftext = finder.castView(view, R.id.selftext, "field 'selftext'");
    view = finder.findRequiredView(source, R.id.collapse_selftext_button_container, "field 'collapseSelftextButtonContainer'");
    // Both button containers are cast to ViewGroup, matching their declared field types.
    target.collapseSelftextButtonContainer = finder.castView(view, R.id.collapse_selftext_button_container, "field 'collapseSelftextButtonContainer'");
    view = finder.findRequiredView(source, R.id.expand_selftext_button_container, "field 'expandSelftextButtonContainer'");
    target.expandSelftextButtonContainer = finder.castView(view, R.id.expand_selftext_button_container, "field 'expandSelftextButtonContainer'");
    view = finder.findRequiredView(source, R.id.selftext_placeholder_padding, "field 'selftextPlaceholderPadding'");
    target.selftextPlaceholderPadding = view;
  }

  @Override public void unbind(T target) {
    // Dropping the references lets the inflated self text views be released with the row.
    target.selftextContainer = null;
    target.selftext = null;
    target.collapseSelftextButtonContainer = null;
    target.expandSelftextButtonContainer = null;
    target.selftextPlaceholderPadding = null;
  }
}
