/*
 * Binds the activity's toolbar and progress overlay from the source view after the parent binding
 * has done its own lookups. Unbind runs in the reverse order: it clears these two fields and then
 * hands off to the parent's unbind.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.theme.BaseThemedActivity_ViewBinding;

public class SubmitActivity_ViewBinding extends BaseThemedActivity_ViewBinding {
  private SubmitActivity target;

  public SubmitActivity_ViewBinding(SubmitActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind() {
    SubmitActivity target = this.target;
    // target is set to null on the first unbind, so a second call fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressOverlay = null;

    super.unbind();
  }
}
