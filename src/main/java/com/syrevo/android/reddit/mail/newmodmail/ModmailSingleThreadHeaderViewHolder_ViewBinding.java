/*
 * Looks up the header row's views in the inflated source view by resource id and stores them on
 * the target holder's fields, after the parent binding has bound the shared conversation views.
 * Each lookup is a required one, so a missing id or a view of the wrong type fails while the
 * binding is being constructed. unbind may run only once: it nulls every field this class set and
 * then hands off to the parent, so both layers release their views.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ModmailSingleThreadHeaderViewHolder_ViewBinding
		extends BaseModmailConversationViewHolder_ViewBinding {
	private ModmailSingleThreadHeaderViewHolder target;

	public ModmailSingleThreadHeaderViewHolder_ViewBinding(ModmailSingleThreadHeaderViewHolder target, View source) {
		// The parent constructor runs first, so the base holder's fields are bound before this
		// subclass adds its own.
		super(target, source);

		this.target = target;

		target.subtitleRow = Utils.findRequiredViewAsType(source, R.id.subtitle_row, "field 'subtitleRow'", ViewGroup.class);
		target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
		target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
		target.distinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'distinguishedAdmin'", TextView.class);
		target.highlight = Utils.findRequiredView(source, R.id.highlight, "field 'highlight'");
		target.unhighlight = Utils.findRequiredView(source, R.id.unhighlight, "field 'unhighlight'");
		target.archive = Utils.findRequiredView(source, R.id.archive, "field 'archive'");
		target.unarchive = Utils.findRequiredView(source, R.id.unarchive, "field 'unarchive'");
		target.markRead = Utils.findRequiredView(source, R.id.mark_read, "field 'markRead'");
		target.markUnread = Utils.findRequiredView(source, R.id.mark_unread, "field 'markUnread'");
		target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
		target.userInfo = Utils.findRequiredView(source, R.id.user_info, "field 'userInfo'");
	}

	@Override
	public void unbind() {
		ModmailSingleThreadHeaderViewHolder target = this.target;
		// A second unbind throws, because the first call already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.subtitleRow = null;
		target.viaSubreddit = null;
		target.username = null;
		target.distinguishedAdmin = null;
		target.highlight = null;
		target.unhighlight = null;
		target.archive = null;
		target.unarchive = null;
		target.markRead = null;
		target.markUnread = null;
		target.moreActions = null;
		target.userInfo = null;

		// The parent's fields are cleared last, after this layer's own fields.
		super.unbind();
	}
}
