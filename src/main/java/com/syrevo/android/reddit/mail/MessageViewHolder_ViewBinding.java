/*
 * Binds a MessageViewHolder's views from one message row: text views for subject, subreddit, post
 * title, author, time and body, the content and action-bar containers, and eight image buttons.
 * Each button also gets a long-click listener that passes the pressed view to the holder's
 * cheatSheet, whose boolean becomes the long-click result. Binding runs the superclass first, and
 * unbinding also calls the superclass first. unbind then nulls every field listed here, and a
 * repeated unbind throws.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder_ViewBinding;

public class MessageViewHolder_ViewBinding extends IndentableViewHolder_ViewBinding {
  private MessageViewHolder target;

  public MessageViewHolder_ViewBinding(final MessageViewHolder target, View source) {
    // The superclass fills its own inherited fields before any message field is set here.
    super(target, source);

    // Kept so unbind can reach the holder; setting it to null later marks the bindings as cleared.
    this.target = target;
    // One local is reused for each lookup, because each listener is attached to the found view
    // itself rather than to the cast field.
    View view;
    view = Utils.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = Utils.castView(view, R.id.subject, "field 'subject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'");
    target.viaSubreddit = Utils.castView(view, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.content, "field 'content'");
    // content is stored as a plain View, so no cast check runs and any view type with this id is
    // accepted.
    target.content = view;
    view = Utils.findRequiredView(source, R.id.post_title, "field 'postTitle'");
    target.postTitle = Utils.castView(view, R.id.post_title, "field 'postTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.from_user, "field 'fromUser'");
    target.fromUser = Utils.castView(view, R.id.from_user, "field 'fromUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sent_time, "field 'sentTime'");
    target.sentTime = Utils.castView(view, R.id.sent_time, "field 'sentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.body, "field 'body'");
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_actions, "field 'messageActions'");
    target.messageActions = Utils.castView(view, R.id.message_actions, "field 'messageActions'", LinearLayout.class);
    // The description names both the field and the cheatSheet method, so the error for a missing
    // button names both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.vote_up_button, "field 'upvote' and method 'cheatSheet'");
    target.upvote = Utils.castView(view, R.id.vote_up_button, "field 'upvote'", ImageButton.class);
    // The anonymous listener captures the constructor's final target parameter, not this.target. A
    // true result from cheatSheet marks the long press as handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    // The downvote button is wired exactly like upvote: cast check, then a long-click listener
    // calling cheatSheet.
    view = Utils.findRequiredView(source, R.id.vote_down_button, "field 'downvote' and method 'cheatSheet'");
    target.downvote = Utils.castView(view, R.id.vote_down_button, "field 'downvote'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions' and method 'cheatSheet'");
    target.moreActions = Utils.castView(view, R.id.more_actions, "field 'moreActions'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permalink, "field 'permalink' and method 'cheatSheet'");
    target.permalink = Utils.castView(view, R.id.permalink, "field 'permalink'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    // The context button is an ImageButton field named context on the holder, distinct from any
    // Android Context.
    view = Utils.findRequiredView(source, R.id.context, "field 'context' and method 'cheatSheet'");
    target.context = Utils.castView(view, R.id.context, "field 'context'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_unread, "field 'markUnread' and method 'cheatSheet'");
    target.markUnread = Utils.castView(view, R.id.mark_unread, "field 'markUnread'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply, "field 'reply' and method 'cheatSheet'");
    target.reply = Utils.castView(view, R.id.reply, "field 'reply'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
    // collapse is the last of the eight action buttons to get the same cheatSheet long-click
    // listener.
    view = Utils.findRequiredView(source, R.id.collapse, "field 'collapse' and method 'cheatSheet'");
    target.collapse = Utils.castView(view, R.id.collapse, "field 'collapse'", ImageButton.class);
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.cheatSheet(p0);
      }
    });
  }

  /**
   * Reads and clears this.target before touching any field, so a repeated call fails fast with
   * IllegalStateException instead of clearing twice.
   */
  @Override public void unbind() {
    MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The superclass clears its fields before the message fields below are nulled.
    super.unbind();

    target.subject = null;
    target.viaSubreddit = null;
    target.content = null;
    target.postTitle = null;
    target.fromUser = null;
    target.sentTime = null;
    target.body = null;
    target.messageActions = null;
    // Nulling the button fields drops the holder's references to them; the long-click listeners
    // stay set on the views themselves.
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.context = null;
    target.markUnread = null;
    target.reply = null;
    target.collapse = null;
  }
}
