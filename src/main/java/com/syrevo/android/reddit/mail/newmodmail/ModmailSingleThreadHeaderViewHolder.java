/*
 * Holds the header row of a single modmail thread, with its subreddit, user and action views. Once
 * the base constructor has run, it gives each action view and the user info view a tooltip taken
 * from its content description.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;

import com.syrevo.android.reddit.R;

public class ModmailSingleThreadHeaderViewHolder extends BaseModmailConversationViewHolder  {

	@BindView(R.id.via_subreddit)
	TextView viaSubreddit;
	@BindView(R.id.subtitle_row)
	ViewGroup subtitleRow;
	@BindView(R.id.user_info)
	View  userInfo;
	@BindView(R.id.username)
	TextView username;
	@BindView(R.id.submitter_distinguished_admin)
	TextView distinguishedAdmin;
	@BindView(R.id.highlight)
	View highlight;
	@BindView(R.id.unhighlight)
	View unhighlight;
	@BindView(R.id.archive)
	View archive;
	@BindView(R.id.unarchive)
	View unarchive;
	@BindView(R.id.mark_unread)
	View markUnread;
	@BindView(R.id.mark_read)
	View markRead;
	@BindView(R.id.more_actions)
	View moreActions;

	public ModmailSingleThreadHeaderViewHolder(@NonNull View itemView) {
		super(itemView);
		applyTooltips();
	}

	/**
	 * Dereferences every listed field, so all of them must already be bound when the constructor
	 * calls this; an unbound view here would throw.
	 */
	private void applyTooltips() {
		View[] views = {
				highlight,
				unhighlight,
				archive,
				unarchive,
				markRead,
				markUnread,
				moreActions,
				userInfo,
		};
		for (View view : views) {
			// Uses each view's content description as its tooltip text, so the two always match.
			TooltipCompat.setTooltipText(view, view.getContentDescription());
		}
	}
}
