package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;

import butterknife.BindView;

/**
 * Header row of a single modmail thread. Its action views get tooltips at construction.
 */
public class ModmailSingleThreadHeaderViewHolder extends BaseModmailConversationViewHolder  {

	@BindView
	TextView viaSubreddit;
	@BindView
	ViewGroup subtitleRow;
	@BindView
	View  userInfo;
	@BindView
	TextView username;
	@BindView
	TextView distinguishedAdmin;
	@BindView
	View highlight;
	@BindView
	View unhighlight;
	@BindView
	View archive;
	@BindView
	View unarchive;
	@BindView
	View markUnread;
	@BindView
	View markRead;
	@BindView
	View moreActions;

	public ModmailSingleThreadHeaderViewHolder(@NonNull View itemView) {
		super(itemView);
		// Needs the bound fields set by now: a null entry makes getContentDescription in the loop
		// throw.
		applyTooltips();
	}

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
			TooltipCompat.setTooltipText(view, view.getContentDescription());
		}
	}
}
