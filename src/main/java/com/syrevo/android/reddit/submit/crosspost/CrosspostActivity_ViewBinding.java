/*
 * Binds the crosspost activity's toolbar and progress overlay from the source view after the
 * parent binding has run its own lookups. Unbind clears this class's target and both fields first,
 * then calls the parent's unbind, so the teardown mirrors the setup.
 */
package com.syrevo.android.reddit.submit.crosspost;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class CrosspostActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private CrosspostActivity target;

  public CrosspostActivity_ViewBinding(CrosspostActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind() {
    CrosspostActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressOverlay = null;

    super.unbind();
  }
}
