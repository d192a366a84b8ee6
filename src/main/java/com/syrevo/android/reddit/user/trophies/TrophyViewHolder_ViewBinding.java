/*
 * Binds a trophy row's name, description and icon views into a TrophyViewHolder and releases them
 * on unbind. All three lookups are required, so the row layout must contain each id with the
 * matching view type or construction throws; unbind may run only once.
 */
package com.syrevo.android.reddit.user.trophies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class TrophyViewHolder_ViewBinding implements Unbinder {
  private TrophyViewHolder target;

  public TrophyViewHolder_ViewBinding(TrophyViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrophyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.icon = null;
  }
}
