/*
 * Holds the views of one comment row in a list. Each annotated field names the resource id that
 * the generated binder assigns to it. One @OnLongClick method routes long presses on thirteen
 * controls to the inherited cheatSheet. The ten indent views are exposed through
 * LeftIndentProvider, so indentation code can reach them by depth without depending on this class.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.syrevo.android.reddit.R;

public class CommentListItemViewHolder extends CommentItemViewHolder
		implements LeftIndentProvider {

	@BindView(R.id.subreddit) TextView subreddit;
	@BindView(R.id.comment_nav) LinearLayout commentNav;
	@BindView(R.id.hide_comment) View hideComment;
	@BindView(R.id.close_comment) View closeComment;
	@BindView(R.id.next) View next;
	@BindView(R.id.prev) View prev;
	@BindView(R.id.parent) View parent;
	@BindView(R.id.root) View root;
	@BindView(R.id.full_comments) View fullComments;
	/**
	 * Public, unlike its siblings, so code outside this package can read it directly.
	 */
	@BindView(R.id.nav_placeholder_space) public View navPlaceholderSpace;

	@BindView(R.id.vote_up_comment_image) ImageView voteUpCommentImage;
	@BindView(R.id.vote_down_comment_image) ImageView voteDownCommentImage;
	@BindView(R.id.comment_actions_placeholder_space) View actionsPlaceholderSpace;

	/**
	 * Ten indent views numbered by depth. Each is returned unchanged by the matching
	 * getLeftIndentN below.
	 */
	@BindView(R.id.left_indent1) View leftIndent1;
	@BindView(R.id.left_indent2) View leftIndent2;
	@BindView(R.id.left_indent3) View leftIndent3;
	@BindView(R.id.left_indent4) View leftIndent4;
	@BindView(R.id.left_indent5) View leftIndent5;
	@BindView(R.id.left_indent6) View leftIndent6;
	@BindView(R.id.left_indent7) View leftIndent7;
	@BindView(R.id.left_indent8) View leftIndent8;
	@BindView(R.id.left_indent9) View leftIndent9;
	@BindView(R.id.left_indent10) View leftIndent10;


	/**
	 * Binds nothing itself, unlike DeepCommentItemViewHolder, which calls ButterKnife.bind in its
	 * constructor.
	 */
	public CommentListItemViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * This id list must match the views the generated binder attaches listeners to. Adding an id
	 * here without updating the binder leaves that view without a listener.
	 */
	@OnLongClick({ R.id.vote_up_button,
			R.id.vote_down_button,
			R.id.more_actions,
			R.id.permalink,
			R.id.reply,
			R.id.context,
			R.id.hide_comment,
			R.id.close_comment,
			R.id.next,
			R.id.prev,
			R.id.parent,
			R.id.root,
			R.id.full_comments })
	@Override protected boolean cheatSheet(View v) {
		// Behaviour is entirely the parent's. The override exists only to carry the @OnLongClick
		// annotation for this subclass's ids.
		return super.cheatSheet(v);
	}


	/**
	 * Every indent getter returns the field as is, which is null before bind and after unbind.
	 */
	@Override
	public View getLeftIndent1() {
		return leftIndent1;
	}

	@Override
	public View getLeftIndent2() {
		return leftIndent2;
	}

	@Override
	public View getLeftIndent3() {
		return leftIndent3;
	}

	@Override
	public View getLeftIndent4() {
		return leftIndent4;
	}

	@Override
	public View getLeftIndent5() {
		return leftIndent5;
	}

	@Override
	public View getLeftIndent6() {
		return leftIndent6;
	}

	@Override
	public View getLeftIndent7() {
		return leftIndent7;
	}

	@Override
	public View getLeftIndent8() {
		return leftIndent8;
	}

	@Override
	public View getLeftIndent9() {
		return leftIndent9;
	}

	@Override
	public View getLeftIndent10() {
		return leftIndent10;
	}
}
