/*
 * Static helpers that copy inbox items into row holders. InboxAdapter calls bindMessageItem or
 * bindCommentItem on every bind. Only the checked position gets bindCommentActions or
 * bindMessageActions; other rows get hideActions. Because holders are recycled, every optional
 * view gets its visibility set on both branches. Items are stored under TAG_VIEW_CLICK so click
 * handlers can read them back from the view.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.MessageThing;

public class MessageViewBinder {
	
	private static final String logTag = MessageViewBinder.class.getSimpleName();
	
	/**
	 * Fills a message row. Reply visibility comes from the author and recipient checks below and
	 * is applied only after those checks finish.
	 */
	public static void bindMessageItem(MessageItemViewHolder holder, MessageThing mi, AppSettings settings, Context context) {
		// Subject
		if (!TextUtils.isEmpty(mi.getSubject())) {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(mi.getSubject());
		} else {
			holder.subject.setVisibility(View.GONE);
		}
		
		// "from user"
		boolean showReply = false;
		// getAuthor() is matched against the signed-in username to decide the label. If it matches,
		// the row shows "to" with getDest(). If getDest() matches, it shows "from" with getAuthor().
		// Otherwise it shows both names.
		if (!TextUtils.isEmpty(mi.getAuthor())
				&& !TextUtils.isEmpty(mi.getDest())) {
			// The sender line appears only when both author and recipient are non-empty; the name
			// matches ignore case.
			holder.fromUser.setVisibility(View.VISIBLE);
			if (mi.getAuthor().equalsIgnoreCase(settings.getUsername())) {
				// Sent item: "to user"
				holder.fromUser.setText(context.getString(R.string.to_user, mi.getDest()));
				// On a sent item, Reply appears only when getSubreddit() is non-empty. Every other
				// case shows Reply.
				if (!TextUtils.isEmpty(mi.getSubreddit())) {
					showReply = true;
				}
			} else if (mi.getDest().equalsIgnoreCase(settings.getUsername())) {
				// Message item: "from user"
				holder.fromUser.setText(context.getString(R.string.from_user, mi.getAuthor()));
				showReply = true;
			} else {
				holder.fromUser.setText(context.getString(R.string.to_user_from_user, mi.getDest(), mi.getAuthor()));
				showReply = true;
			}
		} else {
			holder.fromUser.setVisibility(View.GONE);
			// With no names to compare, Reply is always shown.
			showReply = true;
		}
		
		// Reply button
		holder.reply.setVisibility(showReply ? View.VISIBLE : View.GONE);
		
		// "via /r/subreddit", unless the message was sent to a subreddit
		final boolean isSubredditDestination = mi.getDest() != null
				&& (mi.getDest().startsWith("#") || mi.getDest().startsWith("/r/"));
		if (!TextUtils.isEmpty(mi.getSubreddit()) && !isSubredditDestination) {
			holder.viaSubreddit.setVisibility(View.VISIBLE);
			holder.viaSubreddit.setText(context.getString(R.string.r_subreddit, mi.getSubreddit()));
		} else {
			holder.viaSubreddit.setVisibility(View.GONE);
		}

		// Sent time
		holder.sentTime.setText(RelativeTime.formatTimeAgo(mi.getCreatedUtc()));

		// HTML MESSAGE BODY with Markdown support
		if (mi.getFormattedBody() != null) {
			try {
				holder.body.setText(mi.getFormattedBody());
			} catch (ArrayIndexOutOfBoundsException e) {
				// Hack around Jelly Bean bug: http://code.google.com/p/android/issues/detail?id=34872
				Log.i(logTag, "Jellybean bug: http://code.google.com/p/android/issues/detail?id=34872", e);
				// If setText throws ArrayIndexOutOfBoundsException, the row shows getBody() as
				// plain text instead.
				holder.body.setText(mi.getBody());
			}
		} else {
			holder.body.setText(mi.getBody());
		}
		// Replaces the color state list with its default color alone, undoing any color a recycled
		// view kept.
		holder.body.setTextColor(holder.body.getTextColors().getDefaultColor());
		// LinkMovementMethod makes the link spans in the formatted body clickable.
		holder.body.setMovementMethod(LinkMovementMethod.getInstance());
		holder.body.setTag(R.id.TAG_VIEW_CLICK, mi);

		// Color for unread messages
		if (mi.isUnread()) {
			// Unread items color only the sender, via and time fields red; subject and body keep
			// their colors.
			int color = ContextCompat
					.getColor(context,
							  R.color.red);
			holder.fromUser.setTextColor(color);
			holder.viaSubreddit.setTextColor(color);
			holder.sentTime.setTextColor(color);
		} else {
			int color;
			if (settings.isLightTheme()) {
				color = ContextCompat
						.getColor(context,
								  android.R.color.primary_text_light);
			} else {
				color = ContextCompat
						.getColor(context,
								  android.R.color.primary_text_dark);
			}
			holder.fromUser.setTextColor(color);
			holder.viaSubreddit.setTextColor(color);
			holder.sentTime.setTextColor(color);
		}
		
		// Comment collapse button if this is a comment reply
		if (mi.getReplies() != null
				&& !TextUtils.isEmpty(mi.getSubreddit())) {
			// The collapse button appears only when replies exist and a subreddit is set.
			holder.collapse.setVisibility(View.VISIBLE);
		} else {
			holder.collapse.setVisibility(View.GONE);
		}
		// The tag is set even when the button is hidden.
		holder.collapse.setTag(R.id.TAG_VIEW_CLICK, mi);
	}

	/**
	 * Fills a comment-reply row. Unlike messages, there is no Reply visibility logic and no
	 * combined to/from label, and the via label shows whenever a subreddit is set.
	 */
	public static void bindCommentItem(MessageItemViewHolder holder, CommentThing mi, AppSettings settings, Context context) {
		// Subject
		if (!TextUtils.isEmpty(mi.getSubject())) {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(mi.getSubject());
		} else {
			holder.subject.setVisibility(View.GONE);
		}
		
		// "from user"
		if (!TextUtils.isEmpty(mi.getAuthor())
				&& !TextUtils.isEmpty(mi.getDest())) {
			holder.fromUser.setVisibility(View.VISIBLE);
			// When the signed-in user is not the author, the row shows "from" even if the
			// recipient is someone else.
			if (mi.getAuthor().equalsIgnoreCase(settings.getUsername())) {
				// Sent item: "to user"
				holder.fromUser.setText(context.getString(R.string.to_user, mi.getDest()));
			} else {
				// Message item: "from user"
				holder.fromUser.setText(context.getString(R.string.from_user, mi.getAuthor()));
			}
		} else {
			holder.fromUser.setVisibility(View.GONE);
		}
		
		// "via /r/subreddit"
		if (!TextUtils.isEmpty(mi.getSubreddit())) {
			holder.viaSubreddit.setVisibility(View.VISIBLE);
			holder.viaSubreddit.setText(context.getString(R.string.r_subreddit, mi.getSubreddit()));
		} else {
			holder.viaSubreddit.setVisibility(View.GONE);
		}

		// Sent time
		holder.sentTime.setText(RelativeTime.formatTimeAgo(mi.getCreatedUtc()));
		
		// HTML COMMENT BODY with Markdown support
		if (mi.getSpannedBody() != null) {
			try {
				holder.body.setText(mi.getSpannedBody());
			} catch (ArrayIndexOutOfBoundsException e) {
				// Hack around Jelly Bean bug: http://code.google.com/p/android/issues/detail?id=34872
				Log.i(logTag, "Jellybean bug: http://code.google.com/p/android/issues/detail?id=34872", e);
				// If setText throws, the plain body is shown instead, as with messages.
				holder.body.setText(mi.getBody());
			}
		} else {
			holder.body.setText(mi.getBody());
		}
		holder.body.setTextColor(holder.body.getTextColors().getDefaultColor());
		holder.body.setMovementMethod(LinkMovementMethod.getInstance());
		holder.body.setTag(R.id.TAG_VIEW_CLICK, mi);
		
		// Color for unread messages
		if (mi.isUnread()) {
			int color = ContextCompat
					.getColor(context, R.color.red);
			holder.fromUser.setTextColor(color);
			holder.viaSubreddit.setTextColor(color);
			holder.sentTime.setTextColor(color);
		} else {
			int color;
			if (settings.isLightTheme()) {
				color = ContextCompat
						.getColor(context,
								  android.R.color.primary_text_light);
			} else {
				color = ContextCompat
						.getColor(context,
								  android.R.color.primary_text_dark);
			}
			holder.fromUser.setTextColor(color);
			holder.viaSubreddit.setTextColor(color);
			holder.sentTime.setTextColor(color);
		}

	}

	/**
	 * Shows the action bar with voting and context, and hides permalink, which only messages use.
	 */
	public static void bindCommentActions(MessageItemViewHolder holder, CommentThing ct, AppSettings settings) {
		holder.messageActions.setVisibility(View.VISIBLE);
		holder.upvote.setVisibility(View.VISIBLE);
		holder.downvote.setVisibility(View.VISIBLE);
		holder.context.setVisibility(View.VISIBLE);
		holder.permalink.setVisibility(View.GONE);
		
		// Deleted or removed comments get the voting, reply and more buttons disabled, and those
		// buttons get no new click tag.
		if (ct.isDeletedOrRemoved()) {
			holder.upvote.setEnabled(false);
			holder.downvote.setEnabled(false);
			holder.reply.setEnabled(false);
			holder.moreActions.setEnabled(false);
		} else {
			holder.upvote.setEnabled(true);
			holder.downvote.setEnabled(true);
			holder.reply.setEnabled(true);
			holder.moreActions.setEnabled(true);

			holder.upvote.setTag(R.id.TAG_VIEW_CLICK, ct);
			holder.downvote.setTag(R.id.TAG_VIEW_CLICK, ct);
			holder.reply.setTag(R.id.TAG_VIEW_CLICK, ct);
			holder.moreActions.setTag(R.id.TAG_VIEW_CLICK, ct);
		}
		// Set arrow colors
		if (Boolean.TRUE.equals(ct.getLikes())) {
			holder.upvote.setImageResource(R.drawable.ic_arrow_up_red_24dp);
			holder.downvote.setImageResource(ThemeHelper.getArrowDownIcon());
		} else if (Boolean.FALSE.equals(ct.getLikes())) {
			holder.upvote.setImageResource(ThemeHelper.getArrowUpIcon());
			holder.downvote.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
		} else {
			holder.upvote.setImageResource(ThemeHelper.getArrowUpIcon());
			holder.downvote.setImageResource(ThemeHelper.getArrowDownIcon());
		}
		
		// Context is enabled only when getContext() is non-empty.
		if (!TextUtils.isEmpty(ct.getContext())) {
			holder.context.setEnabled(true);
			holder.context.setTag(R.id.TAG_VIEW_CLICK, ct);
		} else {
			holder.context.setEnabled(false);
		}

		// Mark-unread is hidden when the item is already unread, or when getAuthor() matches the
		// signed-in user.
		if (ct.isUnread() || ct.getAuthor().equalsIgnoreCase(settings.getUsername())) {
			holder.markUnread.setVisibility(View.GONE);
		} else {
			holder.markUnread.setVisibility(View.VISIBLE);
		}
		// The tag is set whether or not the button is visible.
		holder.markUnread.setTag(R.id.TAG_VIEW_CLICK, ct);
	}

	/**
	 * Message actions: no voting or context, only permalink. Unlike comments, getAuthor() is
	 * null-checked before the username match.
	 */
	public static void bindMessageActions(MessageItemViewHolder holder, MessageThing mi, AppSettings settings) {
		
		// Messages hide voting and context and show permalink.
		holder.messageActions.setVisibility(View.VISIBLE);
		holder.upvote.setVisibility(View.GONE);
		holder.downvote.setVisibility(View.GONE);
		holder.context.setVisibility(View.GONE);
		holder.permalink.setVisibility(View.VISIBLE);
		if (mi.isUnread() || (mi.getAuthor() != null
				&& mi.getAuthor().equalsIgnoreCase(settings.getUsername()))) {
			holder.markUnread.setVisibility(View.GONE);
		} else {
			holder.markUnread.setVisibility(View.VISIBLE);
		}
		// Only the buttons messages use are tagged; the hidden voting and context buttons keep
		// whatever tag they had.
		holder.permalink.setTag(R.id.TAG_VIEW_CLICK, mi);
		holder.moreActions.setTag(R.id.TAG_VIEW_CLICK, mi);
		holder.reply.setTag(R.id.TAG_VIEW_CLICK, mi);
		holder.markUnread.setTag(R.id.TAG_VIEW_CLICK, mi);
	}

	/**
	 * Hides only the bar; each button keeps the state and tag from its last bind.
	 */
	public static void hideActions(MessageItemViewHolder holder) {
		holder.messageActions.setVisibility(View.GONE);
	}

	/**
	 * Hidden heads show just the subject and the via subreddit; author, time and body are not part
	 * of this row.
	 */
	public static void bindHiddenHead(HiddenMessageHeadItemViewHolder holder, InboxThing mi, Context context) {
		// Subject
		if (!TextUtils.isEmpty(mi.getSubject())) {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setText(mi.getSubject());
		} else {
			holder.subject.setVisibility(View.GONE);
		}
		
		// "via /r/subreddit"
		if (!TextUtils.isEmpty(mi.getSubreddit())) {
			holder.viaSubreddit.setVisibility(View.VISIBLE);
			holder.viaSubreddit.setText(context.getString(R.string.r_subreddit, mi.getSubreddit()));
		} else {
			holder.viaSubreddit.setVisibility(View.GONE);
		}
	}
	
}
