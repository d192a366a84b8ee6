/*
 * Binds a moderator row's text1 view to ModeratorsAdapter.ViewHolder and makes a click on that
 * same view call openProfile with it as a TextView. unbind clears the field and the listener, and
 * throws on a repeated call.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModeratorsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ModeratorsAdapter.ViewHolder target;

  private View text1View;

  public ModeratorsAdapter$ViewHolder_ViewBinding(final ModeratorsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler, and castView then checks that
    // it is a TextView.
    view = Utils.findRequiredView(source, android.R.id.text1, "field 'text1' and method 'openProfile'");
    target.text1 = Utils.castView(view, android.R.id.text1, "field 'text1'", TextView.class);
    text1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the TextView that openProfile declares, failing with
        // a message that names the method and the argument if the cast does not hold.
        target.openProfile(Utils.castParam(v, "doClick", 0, "openProfile", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    ModeratorsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;

    text1View.setOnClickListener(null);
    text1View = null;
  }
}
