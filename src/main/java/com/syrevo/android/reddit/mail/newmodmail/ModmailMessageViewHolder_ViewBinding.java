/*
 * Wires the message holder's fields to views found by id and routes the body's long-click and
 * touch events to the holder's handlers. The body view is kept separately so unbind can detach
 * both listeners after the holder's fields are nulled. Without that, the view would keep calling a
 * holder whose fields are gone. A second unbind throws IllegalStateException because the target is
 * cleared first.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailMessageViewHolder_ViewBinding implements Unbinder {
  private ModmailMessageViewHolder target;

  private View bodyClickView;

  /**
   * Suppresses Lint's check for a touch listener that is set without a performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ModmailMessageViewHolder_ViewBinding(final ModmailMessageViewHolder target, View source) {
    this.target = target;

    target.subtitleRow = Utils.findRequiredViewAsType(source, R.id.subtitle_row, "field 'subtitleRow'", ViewGroup.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    target.privateNoteSeparator = Utils.findRequiredView(source, R.id.private_note_separator, "field 'privateNoteSeparator'");
    target.privateNoteLine = Utils.findRequiredView(source, R.id.private_note_line, "field 'privateNoteLine'");
    target.privateNote = Utils.findRequiredViewAsType(source, R.id.private_note, "field 'privateNote'", TextView.class);
    // One lookup serves the field and both listeners, and the description names all three so that
    // a missing body view reports every binding it breaks.
    View view = Utils.findRequiredView(source, R.id.body, "field 'body', method 'onLongClickBody', and method 'onTouchBody'");
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    // Held so unbind can remove the listeners, since target.body is nulled before that.
    bodyClickView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Both anonymous listeners capture target, which is why it is declared final.
        return target.onLongClickBody(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchBody(v, event);
      }
    });
    target.messageActions = Utils.findRequiredViewAsType(source, R.id.message_actions, "field 'messageActions'", ViewGroup.class);
    target.reply = Utils.findRequiredView(source, R.id.reply, "field 'reply'");
    target.permalink = Utils.findRequiredView(source, R.id.permalink, "field 'permalink'");
    target.viewProfile = Utils.findRequiredView(source, R.id.view_profile, "field 'viewProfile'");
  }

  @Override
  public void unbind() {
    ModmailMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleRow = null;
    target.author = null;
    target.sentTime = null;
    target.privateNoteSeparator = null;
    target.privateNoteLine = null;
    target.privateNote = null;
    target.body = null;
    target.messageActions = null;
    target.reply = null;
    target.permalink = null;
    target.viewProfile = null;

    // Detaching here drops the listeners' reference to the holder, which would otherwise stay
    // reachable through the view.
    bodyClickView.setOnLongClickListener(null);
    bodyClickView.setOnTouchListener(null);
    bodyClickView = null;
  }
}
