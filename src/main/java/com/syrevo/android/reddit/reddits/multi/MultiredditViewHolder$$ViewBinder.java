/*
 * Connects MultiredditViewHolder's fields to the views with matching ids inside a row, and clears
 * them again on unbind. findRequiredView fails when an id is missing from the layout, and castView
 * converts the found view to the field's declared type.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class MultiredditViewHolder$$ViewBinder<T extends MultiredditViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.multireddits_disable, "field 'multiredditsDisableView'");
    target.multiredditsDisableView = finder.castView(view, R.id.multireddits_disable, "field 'multiredditsDisableView'");
    view = finder.findRequiredView(source, R.id.multireddit_create, "field 'multiredditCreateView'");
    target.multiredditCreateView = finder.castView(view, R.id.multireddit_create, "field 'multiredditCreateView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.owner, "field 'owner'");
    target.owner = finder.castView(view, R.id.owner, "field 'owner'");
    view = finder.findRequiredView(source, R.id.name_frame, "field 'nameFrame'");
    // nameFrame is declared as a plain View, so no cast is needed.
    target.nameFrame = view;
    view = finder.findRequiredView(source, R.id.multireddit_controls_container, "field 'multiredditControlsContainer'");
    target.multiredditControlsContainer = finder.castView(view, R.id.multireddit_controls_container, "field 'multiredditControlsContainer'");
    view = finder.findRequiredView(source, R.id.favorite, "field 'favorite'");
    target.favorite = finder.castView(view, R.id.favorite, "field 'favorite'");
    view = finder.findRequiredView(source, R.id.edit_button, "field 'editButton'");
    target.editButton = finder.castView(view, R.id.edit_button, "field 'editButton'");
  }

  /**
   * Nulling every field drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.multiredditsDisableView = null;
    target.multiredditCreateView = null;
    target.name = null;
    target.owner = null;
    target.nameFrame = null;
    target.multiredditControlsContainer = null;
    target.favorite = null;
    target.editButton = null;
  }
}
