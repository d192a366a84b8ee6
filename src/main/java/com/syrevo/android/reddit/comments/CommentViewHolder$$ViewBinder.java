/*
 * Looks up each view that CommentViewHolder exposes in a comment row, stores it in the matching
 * holder field, and attaches long-press handlers that forward to the holder's cheatSheet. bind
 * first lets the IndentableViewHolder binder fill the inherited fields, then resolves this class's
 * ids in one fixed pass. unbind runs the parent's unbind and then clears every field that bind
 * set. The ids and listener targets mirror the @BindView and @OnLongClick annotations on
 * CommentViewHolder, so a view added there needs a lookup here and a null assignment in unbind.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

/**
 * The type bound lets bind write the package-private fields of CommentViewHolder or of any
 * subclass of it.
 */
public class CommentViewHolder$$ViewBinder<T extends CommentViewHolder> extends IndentableViewHolder$$ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // Runs first so the inherited fields are set before this class adds its own; a missing view in
    // the parent's part of the layout stops binding before any field below is touched.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure; castView then converts the view to the field's declared type, here TextView, and
    // fails if the layout uses an incompatible widget.
    view = finder.findRequiredView(source, R.id.num_points, "field 'numPoints'");
    target.numPoints = finder.castView(view, R.id.num_points, "field 'numPoints'");
    view = finder.findRequiredView(source, R.id.submission_time, "field 'submissionTime'");
    target.submissionTime = finder.castView(view, R.id.submission_time, "field 'submissionTime'");
    view = finder.findRequiredView(source, R.id.submitter, "field 'submitter'");
    target.submitter = finder.castView(view, R.id.submitter, "field 'submitter'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    target.submitterDistinguishedOp = finder.castView(view, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    target.submitterDistinguishedMod = finder.castView(view, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    target.submitterDistinguishedAdmin = finder.castView(view, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    target.submitterDistinguishedSpecial = finder.castView(view, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    view = finder.findRequiredView(source, R.id.vote_up_comment_image, "field 'voteUpCommentImage'");
    target.voteUpCommentImage = finder.castView(view, R.id.vote_up_comment_image, "field 'voteUpCommentImage'");
    view = finder.findRequiredView(source, R.id.vote_down_comment_image, "field 'voteDownCommentImage'");
    target.voteDownCommentImage = finder.castView(view, R.id.vote_down_comment_image, "field 'voteDownCommentImage'");
    // The field is named gilded while the id is comment_gild, and the quoted text uses the field
    // name, so a failure points to the Java side.
    view = finder.findRequiredView(source, R.id.comment_gild, "field 'gilded'");
    target.gilded = finder.castView(view, R.id.comment_gild, "field 'gilded'");
    view = finder.findRequiredView(source, R.id.comment_nav, "field 'commentNav'");
    target.commentNav = finder.castView(view, R.id.comment_nav, "field 'commentNav'");
    // The navigation controls are declared as plain View, so they are assigned without castView;
    // the text names both the field and the method because this view also gets a listener.
    view = finder.findRequiredView(source, R.id.hide_comment, "field 'hideComment' and method 'cheatSheet'");
    target.hideComment = view;
    // Each listener returns cheatSheet's result: true when a toast was shown, which consumes the
    // long press, and false when the view has no content description, which leaves the press
    // unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.close_comment, "field 'closeComment' and method 'cheatSheet'");
    target.closeComment = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'cheatSheet'");
    target.next = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.prev, "field 'prev' and method 'cheatSheet'");
    target.prev = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.parent, "field 'parent' and method 'cheatSheet'");
    target.parent = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.root, "field 'root' and method 'cheatSheet'");
    target.root = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.full_comments, "field 'fullComments' and method 'cheatSheet'");
    target.fullComments = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    // No long-press handler here, because this id is not in cheatSheet's id list.
    view = finder.findRequiredView(source, R.id.nav_placeholder_space, "field 'navPlaceholderSpace'");
    target.navPlaceholderSpace = view;
    view = finder.findRequiredView(source, R.id.flair, "field 'flair'");
    target.flair = finder.castView(view, R.id.flair, "field 'flair'");
    view = finder.findRequiredView(source, R.id.moderator_notes, "field 'moderatorNotes'");
    target.moderatorNotes = finder.castView(view, R.id.moderator_notes, "field 'moderatorNotes'");
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = finder.castView(view, R.id.body, "field 'body'");
    view = finder.findRequiredView(source, R.id.comment_actions, "field 'commentActions'");
    target.commentActions = finder.castView(view, R.id.comment_actions, "field 'commentActions'");
    view = finder.findRequiredView(source, R.id.comment_actions_placeholder_space, "field 'actionsPlaceholderSpace'");
    target.actionsPlaceholderSpace = view;
    // The action buttons are cast to ImageButton and also get the long-press handler, so the
    // layout must use ImageButton or a subclass for these ids.
    view = finder.findRequiredView(source, R.id.vote_up_button, "field 'upvote' and method 'cheatSheet'");
    target.upvote = finder.castView(view, R.id.vote_up_button, "field 'upvote'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_down_button, "field 'downvote' and method 'cheatSheet'");
    target.downvote = finder.castView(view, R.id.vote_down_button, "field 'downvote'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.more_actions, "field 'moreActions' and method 'cheatSheet'");
    target.moreActions = finder.castView(view, R.id.more_actions, "field 'moreActions'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.permalink, "field 'permalink' and method 'cheatSheet'");
    target.permalink = finder.castView(view, R.id.permalink, "field 'permalink'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reply, "field 'reply' and method 'cheatSheet'");
    target.reply = finder.castView(view, R.id.reply, "field 'reply'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
    // This is the last lookup, so a failure at any earlier id leaves this field and every later
    // field unset.
    view = finder.findRequiredView(source, R.id.context, "field 'context' and method 'cheatSheet'");
    target.context = finder.castView(view, R.id.context, "field 'context'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(android.view.View v) {
        return target.cheatSheet(v);
      }
    });
  }

  /**
   * The parent's fields are cleared first, then every field this class set, so the holder keeps no
   * references to the row's views afterwards.
   */
  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.voteUpCommentImage = null;
    target.voteDownCommentImage = null;
    target.gilded = null;
    target.commentNav = null;
    target.hideComment = null;
    target.closeComment = null;
    target.next = null;
    target.prev = null;
    target.parent = null;
    target.root = null;
    target.fullComments = null;
    target.navPlaceholderSpace = null;
    target.flair = null;
    target.moderatorNotes = null;
    target.body = null;
    target.commentActions = null;
    target.actionsPlaceholderSpace = null;
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.reply = null;
    target.context = null;
  }
}
