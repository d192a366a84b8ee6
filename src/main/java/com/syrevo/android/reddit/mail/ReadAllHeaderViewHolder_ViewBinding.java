/*
 * Binds the three views of ReadAllHeaderViewHolder from source by id, each as a plain View with no
 * type check. unbind clears them again and throws if called twice, because it nulls target first.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ReadAllHeaderViewHolder_ViewBinding implements Unbinder {
  private ReadAllHeaderViewHolder target;

  public ReadAllHeaderViewHolder_ViewBinding(ReadAllHeaderViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.markAllReadButton = Utils.findRequiredView(source, R.id.mark_all_read_button, "field 'markAllReadButton'");
    target.markAllReadProgress = Utils.findRequiredView(source, R.id.mark_all_read_progress, "field 'markAllReadProgress'");
  }

  @Override
  public void unbind() {
    ReadAllHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.markAllReadButton = null;
    target.markAllReadProgress = null;
  }
}
