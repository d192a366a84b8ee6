/*
 * Attaches a message row's views to a MessageItemViewHolder and later detaches them. The
 * constructor looks up each required view under source by id, stores it in the holder's fields,
 * and adds listeners. These listeners pass body long presses and touches, and long presses on the
 * action buttons, to the holder's methods. unbind undoes all of it: it clears the holder's view
 * fields and removes every listener the constructor added. It may run once per binding, because a
 * second call throws.
 */
package com.syrevo.android.reddit.mail;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class MessageItemViewHolder_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, and that null is how a second unbind call is detected.
   */
  private MessageItemViewHolder target;

  /**
   * Keeps the body view apart from target.body so that unbind can still reach it to remove its two
   * listeners after the holder's fields are cleared.
   */
  private View bodyView;

  /** The action buttons whose long press runs cheatSheet. */
  private View[] cheatSheetViews;

  @SuppressLint("ClickableViewAccessibility")
  public MessageItemViewHolder_ViewBinding(final MessageItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.postTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'postTitle'", TextView.class);
    target.fromUser = Utils.findRequiredViewAsType(source, R.id.from_user, "field 'fromUser'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    // The body is looked up once as a plain View because the same view is both cast into
    // target.body and given two listeners. The message string names all three uses so that an
    // error about a missing id points to each of them.
    view = Utils.findRequiredView(source, R.id.body, "field 'body', method 'onLongClickBody', and method 'onTouchBody'");
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    bodyView = view;
    // Returns the holder's boolean, so onLongClickBody decides whether the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickBody(v);
      }
    });
    // If onTouchBody returns true, the event is consumed here and the view's own touch handling
    // does not get it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchBody(v, event);
      }
    });
    target.messageActions = Utils.findRequiredViewAsType(source, R.id.message_actions, "field 'messageActions'", LinearLayout.class);
    target.upvote = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'upvote'", ImageButton.class);
    target.downvote = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'downvote'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
    target.permalink = Utils.findRequiredViewAsType(source, R.id.permalink, "field 'permalink'", ImageButton.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.context, "field 'context'", ImageButton.class);
    target.markUnread = Utils.findRequiredViewAsType(source, R.id.mark_unread, "field 'markUnread'", ImageButton.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", ImageButton.class);
    target.collapse = Utils.findRequiredViewAsType(source, R.id.collapse, "field 'collapse'", ImageButton.class);
    // A long press on an action button passes on cheatSheet's result, so it is consumed only when
    // a toast showed.
    View.OnLongClickListener cheatSheet = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    };
    // The eight action buttons are listed once so that the constructor and unbind add and remove
    // the same set. messageActions is not in the list and gets no listener.
    cheatSheetViews = new View[] {target.upvote, target.downvote, target.moreActions, target.permalink,
        target.context, target.markUnread, target.reply, target.collapse};
    for (View button : cheatSheetViews) {
      button.setOnLongClickListener(cheatSheet);
    }
    // The ten indent views are bound as plain Views, with no type check.
    target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind() {
    // Reads the field into a local and nulls it before clearing anything, so a repeated call
    // reaches the throw instead of clearing twice.
    MessageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.viaSubreddit = null;
    target.content = null;
    target.postTitle = null;
    target.fromUser = null;
    target.sentTime = null;
    target.body = null;
    target.messageActions = null;
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.context = null;
    target.markUnread = null;
    target.reply = null;
    target.collapse = null;
    target.leftIndent1 = null;
    target.leftIndent2 = null;
    target.leftIndent3 = null;
    target.leftIndent4 = null;
    target.leftIndent5 = null;
    target.leftIndent6 = null;
    target.leftIndent7 = null;
    target.leftIndent8 = null;
    target.leftIndent9 = null;
    target.leftIndent10 = null;

    // These use the kept references because target.body and the buttons were nulled above.
    // Removing the anonymous listeners also drops their reference to the holder.
    bodyView.setOnLongClickListener(null);
    bodyView.setOnTouchListener(null);
    bodyView = null;
    for (View button : cheatSheetViews) {
      button.setOnLongClickListener(null);
    }
    cheatSheetViews = null;
  }
}
