/*
 * Binds a CustomAppChooserViewHolder's icon and name fields to views looked up by id in the source
 * view, and nulls them again on unbind. The binding keeps its target until unbind, so unbind can
 * be called only once.
 */
package com.syrevo.android.reddit.intentfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CustomAppChooserViewHolder_ViewBinding implements Unbinder {
  private CustomAppChooserViewHolder target;

  public CustomAppChooserViewHolder_ViewBinding(CustomAppChooserViewHolder target, View source) {
    this.target = target;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override public void unbind() {
    CustomAppChooserViewHolder target = this.target;
    // A second unbind finds the target already cleared by the first one and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.icon = null;
    target.name = null;
  }
}
