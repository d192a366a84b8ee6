/*
 * Binds the opening post's selftext area to a ThreadOpItemViewHolder and routes long clicks and
 * touches on the selftext view to the holder. The selftext view is found once, cast to TextView
 * for the field, and given two listeners that call back into the target. The binding keeps that
 * view so that unbind can detach the listeners. Unlike the thread-row bindings it has no parent
 * binding, so unbind does all the clearing itself.
 */
package com.syrevo.android.reddit.threads;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThreadOpItemViewHolder_ViewBinding implements Unbinder {
  private ThreadOpItemViewHolder target;

  // Selftext view holding the long-click and touch listeners, cleared in unbind()
  private View selftextView;

  /**
   * Lint flags a touch listener set on a view without performClick handling; this annotation
   * silences that warning for the constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ThreadOpItemViewHolder_ViewBinding(final ThreadOpItemViewHolder target, View source) {
    this.target = target;

    target.selftextContainer = Utils.findRequiredView(source, R.id.selftext_container, "field 'selftextContainer'");
    View view;
    // One lookup serves the field and both listeners, and its description names all three uses so
    // that an error for a missing id reports each of them.
    view = Utils.findRequiredView(source, R.id.selftext, "field 'selftext', method 'onLongClickSelftext', and method 'onTouchSelftext'");
    target.selftext = Utils.castView(view, R.id.selftext, "field 'selftext'", TextView.class);
    selftextView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickSelftext(v);
      }
    });
    // If onTouchSelftext returns true, the view skips its own touch handling, which also keeps the
    // long-click listener from firing for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchSelftext(v, event);
      }
    });
    target.selftextSpoilerOverlay = Utils.findRequiredView(source, R.id.selftext_spoiler_overlay, "field 'selftextSpoilerOverlay'");
    target.collapseSelftextButtonContainer = Utils.findRequiredViewAsType(source, R.id.collapse_selftext_button_container, "field 'collapseSelftextButtonContainer'", ViewGroup.class);
    target.expandSelftextButtonContainer = Utils.findRequiredViewAsType(source, R.id.expand_selftext_button_container, "field 'expandSelftextButtonContainer'", ViewGroup.class);
    target.selftextPlaceholderPadding = Utils.findRequiredView(source, R.id.selftext_placeholder_padding, "field 'selftextPlaceholderPadding'");
    target.replyDummy = Utils.findRequiredView(source, R.id.reply_dummy, "field 'replyDummy'");
  }

  @Override
  public void unbind() {
    ThreadOpItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selftextContainer = null;
    target.selftext = null;
    target.selftextSpoilerOverlay = null;
    target.collapseSelftextButtonContainer = null;
    target.expandSelftextButtonContainer = null;
    target.selftextPlaceholderPadding = null;
    target.replyDummy = null;

    // Both listeners hold the target, so removing them lets the view drop the holder. selftextView
    // is still needed here because target.selftext has already been nulled.
    selftextView.setOnLongClickListener(null);
    selftextView.setOnTouchListener(null);
    selftextView = null;
  }
}
