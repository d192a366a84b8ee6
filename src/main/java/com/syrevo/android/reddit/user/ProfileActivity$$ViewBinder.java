/*
 * Finds the toolbar and its spinner in the given source and assigns them to the activity's fields,
 * and unbind clears both. findRequiredView is used, so a layout that lacks either id fails the
 * bind instead of leaving a null field.
 */
package com.syrevo.android.reddit.user;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_spinner, "field 'mToolbarSpinner'");
    target.mToolbarSpinner = finder.castView(view, R.id.toolbar_spinner, "field 'mToolbarSpinner'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mToolbarSpinner = null;
  }
}
