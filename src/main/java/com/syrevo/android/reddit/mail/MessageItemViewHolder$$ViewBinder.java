/*
 * Connects a MessageItemViewHolder to the views of its message row and disconnects it again. bind
 * finds each required view by id, stores it in the holder's matching field and gives each of the
 * eight action buttons a long-press listener that calls the holder's cheatSheet; unbind sets every
 * field that bind filled back to null. findRequiredView raises an error naming the field when an
 * id is missing from the layout, so the layout, these ids and the holder's fields must stay in
 * step. castView converts each found view to the declared type of its field.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

/**
 * T may be any subclass of MessageItemViewHolder, so the same binder serves subclasses that keep
 * these fields.
 */
public class MessageItemViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.mail.MessageItemViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // The description string is only used in the error raised when the view is missing or of the
    // wrong type.
    target.subject = finder.castView((View) finder.findRequiredView(source, R.id.subject, "field 'subject'"), R.id.subject, "field 'subject'");
    target.viaSubreddit = finder.castView((View) finder.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'"), R.id.via_subreddit, "field 'viaSubreddit'");
    // content and the indent views are stored as plain View, so they need no cast.
    target.content = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
    target.postTitle = finder.castView((View) finder.findRequiredView(source, R.id.post_title, "field 'postTitle'"), R.id.post_title, "field 'postTitle'");
    target.fromUser = finder.castView((View) finder.findRequiredView(source, R.id.from_user, "field 'fromUser'"), R.id.from_user, "field 'fromUser'");
    target.sentTime = finder.castView((View) finder.findRequiredView(source, R.id.sent_time, "field 'sentTime'"), R.id.sent_time, "field 'sentTime'");
    target.body = finder.castView((View) finder.findRequiredView(source, R.id.body, "field 'body'"), R.id.body, "field 'body'");
    target.messageActions = finder.castView((View) finder.findRequiredView(source, R.id.message_actions, "field 'messageActions'"), R.id.message_actions, "field 'messageActions'");
    // One local serves every button, so the view stored in a field is the same object that
    // receives the listener, which cheatSheet relies on when it compares identities.
    View view;
    // The description names both the field and the method, since this lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.vote_up_button, "field 'upvote' and method 'cheatSheet'");
    target.upvote = finder.castView(view, R.id.vote_up_button, "field 'upvote'");
    // The listener classes, each named for its button, follow the button order upvote, downvote,
    // more actions, permalink, context, mark unread, reply, collapse.
    view.setOnLongClickListener(new UpvoteCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.vote_down_button, "field 'downvote' and method 'cheatSheet'");
    target.downvote = finder.castView(view, R.id.vote_down_button, "field 'downvote'");
    view.setOnLongClickListener(new DownvoteCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.more_actions, "field 'moreActions' and method 'cheatSheet'");
    target.moreActions = finder.castView(view, R.id.more_actions, "field 'moreActions'");
    view.setOnLongClickListener(new MoreActionsCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.permalink, "field 'permalink' and method 'cheatSheet'");
    target.permalink = finder.castView(view, R.id.permalink, "field 'permalink'");
    view.setOnLongClickListener(new PermalinkCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.context, "field 'context' and method 'cheatSheet'");
    target.context = finder.castView(view, R.id.context, "field 'context'");
    view.setOnLongClickListener(new ContextCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.mark_unread, "field 'markUnread' and method 'cheatSheet'");
    target.markUnread = finder.castView(view, R.id.mark_unread, "field 'markUnread'");
    view.setOnLongClickListener(new MarkUnreadCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.reply, "field 'reply' and method 'cheatSheet'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
    view.setOnLongClickListener(new ReplyCheatSheetListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.collapse, "field 'collapse' and method 'cheatSheet'");
    target.collapse = finder.castView(view, R.id.collapse, "field 'collapse'");
    view.setOnLongClickListener(new CollapseCheatSheetListener(this, target));
    // The ten indent views are later handed out in order by the holder's LeftIndentProvider
    // getters.
    target.leftIndent1 = (View) finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = (View) finder.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = (View) finder.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = (View) finder.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = (View) finder.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = (View) finder.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = (View) finder.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = (View) finder.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = (View) finder.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = (View) finder.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind(T target) {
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
  }

  /**
   * Each listener keeps the binder and the holder it was made for and forwards the long press to
   * that holder.
   */
  static class UpvoteCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    /**
     * The holder is captured at bind time, so the listener keeps calling that same holder for as
     * long as the view holds the listener.
     */
    UpvoteCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      // The boolean tells the view whether the long press was consumed; after unbind the holder's
      // button fields are null, no comparison in cheatSheet matches, and false is returned.
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the down-vote button.
   */
  static class DownvoteCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    DownvoteCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the more-actions button.
   */
  static class MoreActionsCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    MoreActionsCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the permalink button.
   */
  static class PermalinkCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    PermalinkCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the context button.
   */
  static class ContextCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    ContextCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the mark-unread button.
   */
  static class MarkUnreadCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    MarkUnreadCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the reply button.
   */
  static class ReplyCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    ReplyCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }

  /**
   * Forwards long presses on the collapse button.
   */
  static class CollapseCheatSheetListener implements View.OnLongClickListener {
    final MessageItemViewHolder$$ViewBinder binder;

    final MessageItemViewHolder target;

    CollapseCheatSheetListener(MessageItemViewHolder$$ViewBinder binder, MessageItemViewHolder holder) {
      this.binder = binder;
      this.target = holder;
    }

    @Override
    public boolean onLongClick(View view) {
      return target.cheatSheet(view);
    }
  }
}
