/*
 * Binds each view field of a MessageViewHolder by id after the parent IndentableViewHolder binder
 * has run, and on unbind nulls the same set of fields. Eight of the action buttons also get a
 * long-click listener. Each listener is a small static class that holds the target holder and
 * passes the pressed view to MessageViewHolder.cheatSheet. cheatSheet then picks a label by
 * comparing that view against the holder's bound fields.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import com.syrevo.android.reddit.R;

public class MessageViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.mail.MessageViewHolder> extends com.syrevo.android.reddit.comments.IndentableViewHolder$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so the inherited indentation fields are set before this
    // holder's own views.
    super.bind(finder, target, source);

    View view;
    // findRequiredView makes binding fail with the quoted field name if the layout lacks the id,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'");
    target.viaSubreddit = finder.castView(view, R.id.via_subreddit, "field 'viaSubreddit'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    // content is declared as a plain View, so it is stored without a castView call.
    target.content = view;
    view = finder.findRequiredView(source, R.id.post_title, "field 'postTitle'");
    target.postTitle = finder.castView(view, R.id.post_title, "field 'postTitle'");
    view = finder.findRequiredView(source, R.id.from_user, "field 'fromUser'");
    target.fromUser = finder.castView(view, R.id.from_user, "field 'fromUser'");
    view = finder.findRequiredView(source, R.id.sent_time, "field 'sentTime'");
    target.sentTime = finder.castView(view, R.id.sent_time, "field 'sentTime'");
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = finder.castView(view, R.id.body, "field 'body'");
    view = finder.findRequiredView(source, R.id.message_actions, "field 'messageActions'");
    target.messageActions = finder.castView(view, R.id.message_actions, "field 'messageActions'");
    // The description names both the field and the cheatSheet method because this view is stored
    // as upvote and also serves as a long-click source.
    view = finder.findRequiredView(source, R.id.vote_up_button, "field 'upvote' and method 'cheatSheet'");
    target.upvote = finder.castView(view, R.id.vote_up_button, "field 'upvote'");
    // The listener is attached to the same view instance stored in target.upvote; cheatSheet
    // depends on that identity to choose the label, and a different instance would get no toast.
    view.setOnLongClickListener(new UpvoteCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.vote_down_button, "field 'downvote' and method 'cheatSheet'");
    target.downvote = finder.castView(view, R.id.vote_down_button, "field 'downvote'");
    view.setOnLongClickListener(new DownvoteCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.more_actions, "field 'moreActions' and method 'cheatSheet'");
    target.moreActions = finder.castView(view, R.id.more_actions, "field 'moreActions'");
    view.setOnLongClickListener(new MoreActionsCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.permalink, "field 'permalink' and method 'cheatSheet'");
    target.permalink = finder.castView(view, R.id.permalink, "field 'permalink'");
    view.setOnLongClickListener(new PermalinkCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.context, "field 'context' and method 'cheatSheet'");
    target.context = finder.castView(view, R.id.context, "field 'context'");
    view.setOnLongClickListener(new ContextCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.mark_unread, "field 'markUnread' and method 'cheatSheet'");
    target.markUnread = finder.castView(view, R.id.mark_unread, "field 'markUnread'");
    view.setOnLongClickListener(new MarkUnreadCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.reply, "field 'reply' and method 'cheatSheet'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
    view.setOnLongClickListener(new ReplyCheatSheetListener(this, target));
    view = finder.findRequiredView(source, R.id.collapse, "field 'collapse' and method 'cheatSheet'");
    target.collapse = finder.castView(view, R.id.collapse, "field 'collapse'");
    view.setOnLongClickListener(new CollapseCheatSheetListener(this, target));
  }

  @Override public void unbind(T target) {
    // The parent is unbound first, mirroring bind, and then only this holder's fields are nulled.
    super.unbind(target);

    // Only the fields are cleared here; the long-click listeners set in bind stay attached to the
    // views.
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
  }

  /**
   * Handles long presses on the upvote button; the boolean returned tells Android whether the
   * press was consumed, which happens only when cheatSheet recognises the view.
   */
  static class UpvoteCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    UpvoteCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      // A false result lets the long press continue to other handling.
      return holder.cheatSheet(view);
    }
  }

  /**
   * Same forwarding as the upvote listener, attached to the downvote button in bind.
   */
  static class DownvoteCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    DownvoteCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the more-actions button; cheatSheet maps it to the more_actions_toast string.
   */
  static class MoreActionsCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    MoreActionsCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the permalink button; the toast uses the message_permalink string.
   */
  static class PermalinkCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    PermalinkCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the context button, which cheatSheet matches against the holder's context field.
   */
  static class ContextCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    ContextCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the mark-unread button.
   */
  static class MarkUnreadCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    MarkUnreadCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the reply button.
   */
  static class ReplyCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    ReplyCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }

  /**
   * Attached to the collapse button, whose toast uses the Hide string.
   */
  static class CollapseCheatSheetListener implements View.OnLongClickListener {
    final MessageViewHolder$$ViewBinder binder;
    final MessageViewHolder holder;

    CollapseCheatSheetListener(MessageViewHolder$$ViewBinder binder, MessageViewHolder holder) {
      this.binder = binder;
      this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return holder.cheatSheet(view);
    }
  }
}
