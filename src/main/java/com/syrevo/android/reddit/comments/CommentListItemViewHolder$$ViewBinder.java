/*
 * Connects a CommentListItemViewHolder to the views in its row layout. bind first lets the parent
 * binder fill the inherited fields, then looks up each required view by resource id in source and
 * stores it on the target. Thirteen of those views also get long-click listeners that all forward
 * to target.cheatSheet. unbind runs the parent's unbind and then nulls every field this binder
 * set. The listeners stay on the views, because unbind never detaches them.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class CommentListItemViewHolder$$ViewBinder<T extends CommentListItemViewHolder> extends CommentItemViewHolder$$ViewBinder<T> {
	/**
	 * Calls super.bind before anything else, so the CommentItemViewHolder fields are set before
	 * this class's own fields. findRequiredView throws when an id is absent from the layout, and
	 * the description string names the field or method in that error.
	 */
	@Override public void bind(Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		// castView casts the found view to the field's declared type, LinearLayout here. A layout
		// whose comment_nav is some other widget fails at bind time rather than later.
		target.commentNav = finder.castView(finder.findRequiredView(source, R.id.comment_nav, "field 'commentNav'"), R.id.comment_nav, "field 'commentNav'");
		// One local is reused for each view that needs both a field and a listener, so the same
		// instance gets both.
		View view;
		view = finder.findRequiredView(source, R.id.hide_comment, "field 'hideComment' and method 'cheatSheet'");
		target.hideComment = view;
		// The listener hands the pressed view to cheatSheet. Its boolean result tells Android
		// whether the long press was consumed, which decides whether it propagates further.
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						// target is declared final in the signature so this anonymous listener can
						// capture it. Every listener in this method calls the same cheatSheet
						// method.
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.close_comment, "field 'closeComment' and method 'cheatSheet'");
		target.closeComment = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'cheatSheet'");
		target.next = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.prev, "field 'prev' and method 'cheatSheet'");
		target.prev = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.parent, "field 'parent' and method 'cheatSheet'");
		target.parent = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.root, "field 'root' and method 'cheatSheet'");
		target.root = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.full_comments, "field 'fullComments' and method 'cheatSheet'");
		target.fullComments = view;
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		// These lookups skip castView because the fields are plain View, so any widget type fits.
		target.navPlaceholderSpace = finder.findRequiredView(source, R.id.nav_placeholder_space, "field 'navPlaceholderSpace'");
		target.voteUpCommentImage = finder.castView(finder.findRequiredView(source, R.id.vote_up_comment_image, "field 'voteUpCommentImage'"), R.id.vote_up_comment_image, "field 'voteUpCommentImage'");
		target.voteDownCommentImage = finder.castView(finder.findRequiredView(source, R.id.vote_down_comment_image, "field 'voteDownCommentImage'"), R.id.vote_down_comment_image, "field 'voteDownCommentImage'");
		target.actionsPlaceholderSpace = finder.findRequiredView(source, R.id.comment_actions_placeholder_space, "field 'actionsPlaceholderSpace'");
		// The ten indent views are required, so the layout must contain all of left_indent1
		// through left_indent10, even for shallow comments.
		target.leftIndent1 = finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
		target.leftIndent2 = finder.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
		target.leftIndent3 = finder.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
		target.leftIndent4 = finder.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
		target.leftIndent5 = finder.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
		target.leftIndent6 = finder.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
		target.leftIndent7 = finder.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
		target.leftIndent8 = finder.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
		target.leftIndent9 = finder.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
		target.leftIndent10 = finder.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
		// The ids from here to the end get a listener but no field. unbind therefore has nothing
		// to clear for them.
		view = finder.findRequiredView(source, R.id.vote_up_button, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.vote_down_button, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.more_actions, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.permalink, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.reply, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
		view = finder.findRequiredView(source, R.id.context, "method 'cheatSheet'");
		view.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.cheatSheet(p0);
					}
				});
	}

	/**
	 * Mirrors bind: the parent's fields are cleared first, then each field assigned above, in the
	 * same order.
	 */
	@Override public void unbind(T target) {
		super.unbind(target);
		target.commentNav = null;
		target.hideComment = null;
		target.closeComment = null;
		target.next = null;
		target.prev = null;
		target.parent = null;
		target.root = null;
		target.fullComments = null;
		target.navPlaceholderSpace = null;
		target.voteUpCommentImage = null;
		target.voteDownCommentImage = null;
		target.actionsPlaceholderSpace = null;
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
}
