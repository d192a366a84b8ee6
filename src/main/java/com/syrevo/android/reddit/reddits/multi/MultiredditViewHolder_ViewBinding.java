/*
 * Looks up each required child view of a multireddit row by id, stores it in the matching field of
 * a MultiredditViewHolder, and clears those fields again on unbind. The constructor must run once
 * with the row's root view before the holder's fields are used. unbind may run only once after
 * that, since a second call finds no target and throws.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class MultiredditViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, so a repeated unbind is caught by the
   * null check.
   */
  private MultiredditViewHolder target;

  public MultiredditViewHolder_ViewBinding(MultiredditViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent from source or if the view is not of
    // the given class. The quoted text names the field in that error.
    target.multiredditsDisableView = Utils.findRequiredViewAsType(source, R.id.multireddits_disable, "field 'multiredditsDisableView'", ImageView.class);
    target.multiredditCreateView = Utils.findRequiredViewAsType(source, R.id.multireddit_create, "field 'multiredditCreateView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.owner = Utils.findRequiredViewAsType(source, R.id.owner, "field 'owner'", TextView.class);
    // nameFrame is kept as a plain View, so no cast is checked for it.
    target.nameFrame = Utils.findRequiredView(source, R.id.name_frame, "field 'nameFrame'");
    target.multiredditControlsContainer = Utils.findRequiredViewAsType(source, R.id.multireddit_controls_container, "field 'multiredditControlsContainer'", LinearLayout.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MultiredditViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
