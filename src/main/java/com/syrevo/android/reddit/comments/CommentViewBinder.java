/*
 * Fills the comment screen's view holders from parsed comment and thread objects. bindComment
 * draws a full comment row by calling helpers for the score and author line, vote arrows, flair
 * and moderator notes. bindCommentActions, bindCommentContext and hideCommentControls swap the
 * action and navigation bars with their placeholder spaces, and bindThreadHeader sets up the
 * section toolbar. Clickable views receive the bound object under the TAG_VIEW_CLICK tag so click
 * handling can recover it. The class keeps no state beyond a log tag, so one instance can serve
 * every row.
 */
package com.syrevo.android.reddit.comments;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.header.CommentSectionHeaderItemViewHolder;
import com.syrevo.android.reddit.links.FadeUtil;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

/**
 * Binds comment and thread data onto the comment list view holders.
 */
public class CommentViewBinder {

    private static final String TAG = CommentViewBinder.class.getSimpleName();

    /**
     * Shows one guide bar per nesting level, up to ten: indent 3 shows bars 1 to 3 and hides 4 to
     * 10, and any indent above 10 shows all ten.
     */
    public void applyDepthBars(LeftIndentProvider viewHolder, int indent, AppSettings settings, Context context) {
        // Indent
        viewHolder.getLeftIndent1().setVisibility(indent >= 1 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent2().setVisibility(indent >= 2 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent3().setVisibility(indent >= 3 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent4().setVisibility(indent >= 4 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent5().setVisibility(indent >= 5 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent6().setVisibility(indent >= 6 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent7().setVisibility(indent >= 7 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent8().setVisibility(indent >= 8 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent9().setVisibility(indent >= 9 ? View.VISIBLE : View.GONE);
        viewHolder.getLeftIndent10().setVisibility(indent >= 10 ? View.VISIBLE : View.GONE);

        // With guide lines off the color stays 0, which is fully transparent, so the visible bars
        // still indent the row but draw nothing.
        int backgroundColor = 0;
        if (settings.isShowCommentGuideLines()) {
            backgroundColor = ContextCompat.getColor(context, ThemeHelper.getSubtleGrayColor());
        }

        viewHolder.getLeftIndent1().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent2().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent3().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent4().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent5().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent6().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent7().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent8().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent9().setBackgroundColor(backgroundColor);
        viewHolder.getLeftIndent10().setBackgroundColor(backgroundColor);
    }

    /**
     * Apply a {@link CommentThing} to the ViewHolder
     * @param holder {@link CommentItemViewHolder}
     * @param thing {@link CommentThing}
     * @param context the {@link Context}
     */
    public void bindComment(CommentItemViewHolder holder, CommentThing thing, Context context) {
        // The holder is cast to the list item type, so any other CommentItemViewHolder subtype
        // passed here throws ClassCastException.
        CommentListItemViewHolder viewHolder = (CommentListItemViewHolder) holder;

        // Voted?
        if (thing.isDeletedOrRemoved()) {
            viewHolder.voteUpCommentImage.setVisibility(View.GONE);
            viewHolder.voteDownCommentImage.setVisibility(View.GONE);
        } else if (Boolean.TRUE.equals(thing.getLikes())) {
            viewHolder.voteUpCommentImage.setVisibility(View.VISIBLE);
            viewHolder.voteDownCommentImage.setVisibility(View.GONE);
        } else if (Boolean.FALSE.equals(thing.getLikes())) {
            viewHolder.voteUpCommentImage.setVisibility(View.GONE);
            viewHolder.voteDownCommentImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.voteUpCommentImage.setVisibility(View.GONE);
            viewHolder.voteDownCommentImage.setVisibility(View.GONE);
        }

        bindSubmissionInfo(viewHolder, thing, context);
        bindVotes(viewHolder, thing);
        bindFlair(viewHolder, thing);
        bindModeratorNotes(viewHolder, thing, context);

        if (thing.getSpannedBody() != null) {
            // If setting the spanned body throws ArrayIndexOutOfBoundsException, the row falls
            // back to getBody() so it still shows text.
            try {
                viewHolder.body.setText(thing.getSpannedBody());
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.i(TAG, "Jellybean bug: http://code.google.com/p/android/issues/detail?id=34872", e);
                viewHolder.body.setText(thing.getBody());
            }
        } else {
            viewHolder.body.setText(thing.getBody());
        }
        // Reapplies the default color of the current color state list, and LinkMovementMethod
        // makes links in the spanned body respond to taps.
        viewHolder.body.setTextColor(viewHolder.body.getTextColors().getDefaultColor());
        viewHolder.body.setMovementMethod(LinkMovementMethod.getInstance());

        // Both the body and the whole row carry the comment, so a tap on either can find it.
        viewHolder.body.setTag(R.id.TAG_VIEW_CLICK, thing);
        viewHolder.itemView.setTag(R.id.TAG_VIEW_CLICK, thing);
    }

    private void bindSubmissionInfo(CommentItemViewHolder holder, CommentThing thing, Context context) {
        fillSubmissionViews(thing, context,
                holder.numPoints, holder.gildedIcon, holder.gildedText, holder.submissionTime,
                holder.submitter, holder.submitterDistinguishedOp, holder.submitterDistinguishedMod,
                holder.submitterDistinguishedAdmin, holder.submitterDistinguishedSpecial);
    }

    /**
     * The hidden head row has no gild views, so it passes nulls, which fillSubmissionViews skips.
     */
    private void bindHiddenSubmissionInfo(HiddenCommentHeadItemViewHolder holder, CommentThing thing, Context context) {
        fillSubmissionViews(thing, context,
                holder.numPoints, null, null, holder.submissionTime,
                holder.submitter, holder.submitterDistinguishedOp, holder.submitterDistinguishedMod,
                holder.submitterDistinguishedAdmin, holder.submitterDistinguishedSpecial);
    }

    private void fillSubmissionViews(
            CommentThing thing, Context context,
            TextView numPointsTextView, ImageView gildIcon, TextView gildCount, TextView timeTextView,
            TextView submitterTextView, TextView submitterDistinguishedOpTextView,
            TextView submitterDistinguishedModTextView, TextView submitterDistinguishedAdminTextView,
            TextView submitterDistinguishedSpecialTextView) {

        Resources resources = context.getResources();
        // The score is ups minus downs cast to int, so 12 ups and 3 downs give 9, which also
        // selects the plural form; a hidden score shows fixed text instead.
        int score = (int) (thing.getUps() - thing.getDowns());
        if (thing.isScoreHidden()) {
            numPointsTextView.setText(R.string.score_hidden);
        } else {
            numPointsTextView.setText(resources.getQuantityString(R.plurals.score_count, score, score));
        }

        String time = RelativeTime.formatTimeAgo(thing.getCreatedUtc());
        // An edit time above zero marks the relative time with a trailing asterisk.
        timeTextView.setText((thing.getEdited() != null && thing.getEdited() > 0.0) ? time+"*" : time);

        // The gild icon shows from one gilding and the count text only from two, as x2, x3 and so
        // on; views passed as null are left alone.
        if (gildIcon != null) {
            gildIcon.setVisibility(thing.getGilded() > 0L ? View.VISIBLE : View.GONE);
        }
        if (gildCount != null) {
            gildCount.setVisibility(thing.getGilded() > 1L ? View.VISIBLE : View.GONE);
            gildCount.setText(thing.getGilded() > 1L ? "x"+thing.getGilded() : "");
        }

        // The locked flag is the submitter marker set by CommentListingLoader. The name color
        // follows the first matching role in the order submitter, moderator, admin, special,
        // falling back to gray, while each badge follows its own flag, so several badges can show
        // at once.
        boolean isSubmitterOp = thing.isLocked();
        boolean isSubmitterMod = thing.isModerator();
        boolean isSubmitterAdmin = thing.isAdmin();
        boolean isSubmitterSpecial = thing.isSpecial();
        // The submitter color depends on whether the light theme is on.
        int opColor = ContextCompat.getColor(context, AppSettings.getInstance().isLightTheme() ? R.color.blue : R.color.medium_light_blue);
        submitterTextView.setText(thing.getAuthor());
        if (isSubmitterOp) {
            submitterTextView.setTextColor(opColor);
        } else if (isSubmitterMod) {
            submitterTextView.setTextColor(ContextCompat.getColor(context, R.color.distinguished_mod));
        } else if (isSubmitterAdmin) {
            submitterTextView.setTextColor(ContextCompat.getColor(context, R.color.distinguished_admin));
        } else if (isSubmitterSpecial) {
            submitterTextView.setTextColor(ContextCompat.getColor(context, R.color.distinguished_special_admin));
        } else {
            submitterTextView.setTextColor(ContextCompat.getColor(context, R.color.comment_submitter_gray));
        }
        submitterDistinguishedOpTextView.setVisibility(isSubmitterOp ? View.VISIBLE : View.GONE);
        submitterDistinguishedOpTextView.setTextColor(opColor);
        submitterDistinguishedModTextView.setVisibility(isSubmitterMod ? View.VISIBLE : View.GONE);
        submitterDistinguishedAdminTextView.setVisibility(isSubmitterAdmin ? View.VISIBLE : View.GONE);
        submitterDistinguishedSpecialTextView.setVisibility(isSubmitterSpecial ? View.VISIBLE : View.GONE);
    }

    /**
     * Visible arrows carry the comment as their click tag; the active arrow gets the colored
     * drawable and the other the theme default, and deleted or removed comments hide both.
     */
    private void bindVotes(CommentItemViewHolder holder, CommentThing thing) {
        if (!thing.isDeletedOrRemoved()) {
            holder.upvote.setVisibility(View.VISIBLE);
            holder.downvote.setVisibility(View.VISIBLE);
            holder.upvote.setTag(R.id.TAG_VIEW_CLICK, thing);
            holder.downvote.setTag(R.id.TAG_VIEW_CLICK, thing);
            if (Boolean.TRUE.equals(thing.getLikes())) {
                // Set upvote active
                holder.upvote.setImageResource(R.drawable.ic_arrow_up_red_24dp);
                holder.downvote.setImageResource(ThemeHelper.getArrowDownIcon());
            } else if (Boolean.FALSE.equals(thing.getLikes())) {
                // Set downvote active
                holder.upvote.setImageResource(ThemeHelper.getArrowUpIcon());
                holder.downvote.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            } else {
                // Set both inactive
                holder.upvote.setImageResource(ThemeHelper.getArrowUpIcon());
                holder.downvote.setImageResource(ThemeHelper.getArrowDownIcon());
            }
        } else {
            holder.upvote.setVisibility(View.GONE);
            holder.downvote.setVisibility(View.GONE);
        }
    }

    private void bindFlair(CommentItemViewHolder holder, CommentThing thing) {
        // Flair text wins over the flair CSS class; with neither, or with comment flair turned
        // off, the view is hidden.
        if (AppSettings.getInstance().isShowCommentFlair()) {
            String flairText = null;
            if (!TextUtils.isEmpty(thing.getAuthorFlairText())) {
                flairText = thing.getAuthorFlairText();
            } else if (!TextUtils.isEmpty(thing.getAuthorFlairCssClass())) {
                flairText = thing.getAuthorFlairCssClass();
            }
            if (flairText != null) {
                holder.flair.setVisibility(View.VISIBLE);
                holder.flair.setText(flairText);
                holder.flair.requestLayout();
            } else {
                holder.flair.setVisibility(View.GONE);
            }
        } else {
            holder.flair.setVisibility(View.GONE);
        }
    }

    private void bindModeratorNotes(CommentItemViewHolder holder, CommentThing thing, Context context) {
        // Notes appear only for a premium user who moderates the comment's subreddit. A ban note
        // needs a banned-by name other than the literal "true" and no approver; failing that, a
        // positive report count shows as a plural count; otherwise the view is hidden.
        if (ModeratorUtils.isPremiumUser() && ModeratorUtils.isModerator(context, thing.getSubreddit())) {
            if (!TextUtils.isEmpty(thing.getBannedBy()) && !"true".equals(thing.getBannedBy()) && TextUtils.isEmpty(thing.getApprovedBy())) {
                holder.moderatorNotes.setVisibility(View.VISIBLE);
                holder.moderatorNotes.setText(context.getResources().getString(R.string.banned_by_user, thing.getBannedBy()));
            } else if (thing.getNumReports() != null && thing.getNumReports() > 0L) {
                holder.moderatorNotes.setVisibility(View.VISIBLE);
                holder.moderatorNotes.setText(context.getResources().getQuantityString(R.plurals.report_count, thing.getNumReports().intValue(), thing.getNumReports()));
            } else {
                holder.moderatorNotes.setVisibility(View.GONE);
            }
        } else {
            holder.moderatorNotes.setVisibility(View.GONE);
        }
    }

    /**
     * Apply a {@link ThreadThing} to the comment section header ViewHolder
     * @param viewHolder {@link CommentSectionHeaderItemViewHolder}
     * @param thread {@link ThreadThing}
     * @param expandBody whether only a single comment thread is shown
     * @param fragment the {@link CommentItemFragment} this header will be attached to
     */
    public void bindThreadHeader(CommentSectionHeaderItemViewHolder viewHolder, ThreadThing thread,
                                       boolean expandBody, CommentItemFragment fragment) {
        // If the orientation changed, update the toolbar
        Integer toolbarConfigOrientation = (Integer) viewHolder.commentActionsToolbar.getTag(R.id.TAG_CONFIGURATION_ORIENTATION);
        // The toolbar remembers in a tag the orientation it was set up for. When that differs from
        // the fragment's, a fresh toolbar is inflated and inserted at the old one's index before
        // the old one is removed, so it uses the current configuration's layout and keeps its
        // place; a toolbar with no tag yet is kept.
        int fragmentConfigOrientation = fragment.getResources().getConfiguration().orientation;
        if (toolbarConfigOrientation != null && toolbarConfigOrientation != fragmentConfigOrientation) {
            ViewGroup parent = (ViewGroup) viewHolder.commentActionsToolbar.getParent();
            int originalPosition = parent.indexOfChild(viewHolder.commentActionsToolbar);
            Toolbar toolbar = (Toolbar) LayoutInflater.from(fragment.getContext()).inflate(R.layout.thread_op_comment_actions, parent, false);
            parent.addView(toolbar, originalPosition);
            parent.removeView(viewHolder.commentActionsToolbar);
            viewHolder.commentActionsToolbar = toolbar;
        }
        // The tag is refreshed on every bind, so the next bind compares against this orientation.
        viewHolder.commentActionsToolbar.setTag(R.id.TAG_CONFIGURATION_ORIENTATION, fragmentConfigOrientation);

        Context context = viewHolder.commentActionsToolbar.getContext();

        viewHolder.commentActionsToolbar.setVisibility(View.VISIBLE);

        // In single-thread mode the title names that mode; otherwise it shows the thread's comment
        // count in plural form. The subtitle follows the comment sort saved in settings.
        if (expandBody) {
            viewHolder.commentActionsToolbar.setTitle(R.string.single_comment_thread);
        } else {
            viewHolder.commentActionsToolbar.setTitle(context.getResources().getQuantityString(R.plurals.comment_count, (int) thread.getNumComments(), thread.getNumComments()));
        }
        viewHolder.commentActionsToolbar.setSubtitle(context.getString(AppSettings.getInstance().getCommentSort().getSubtitleRes()));

        // The menu and its listener are set only when the menu has no visible items, so rebinding
        // the same toolbar does not add the actions twice, while a freshly swapped-in toolbar gets
        // them.
        if (!viewHolder.commentActionsToolbar.getMenu().hasVisibleItems()) {
            viewHolder.commentActionsToolbar.inflateMenu(R.menu.comment_toolbar_actions);
            viewHolder.commentActionsToolbar.setOnMenuItemClickListener(viewHolder.getMenuListener(fragment));
        }

        // This method only ever makes the view-full-comments button visible, and it gives it the
        // thread as its click tag.
        if (expandBody) {
            viewHolder.viewFullComments.setVisibility(View.VISIBLE);
            viewHolder.viewFullComments.setTag(R.id.TAG_VIEW_CLICK, thread);
        }
    }

    public void bindHiddenComment(HiddenCommentHeadItemViewHolder holder, CommentThing comment, Context context) {
        bindHiddenSubmissionInfo(holder, comment, context);
    }

    /**
     * Apply a {@link CommentThing} to the ViewHolder.
     * @param holder {@link CommentItemViewHolder}
     * @param position the position of the comment
     * @param comment the {@link CommentThing}
     * @param expandBody whether only a single comment thread is shown
     * @param maxIndent the position up to which the previous button is disabled
     */
    public void bindCommentActions(CommentItemViewHolder holder, int position, CommentThing comment, boolean expandBody, int maxIndent) {
        // Navigation is bound first, then the action bar replaces its placeholder. Reply is hidden
        // for deleted or removed comments, while more actions and permalink get the comment tag in
        // every case.
        CommentListItemViewHolder viewHolder = (CommentListItemViewHolder) holder;

        bindCommentNav(viewHolder, position, comment, expandBody, maxIndent);

        viewHolder.commentActions.setVisibility(View.VISIBLE);
        viewHolder.actionsPlaceholderSpace.setVisibility(View.GONE);

        if (comment.isDeletedOrRemoved()) {
            viewHolder.reply.setVisibility(View.GONE);
        } else {
            viewHolder.reply.setVisibility(View.VISIBLE);
            viewHolder.reply.setTag(R.id.TAG_VIEW_CLICK, comment);
        }
        viewHolder.moreActions.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.permalink.setTag(R.id.TAG_VIEW_CLICK, comment);
    }

    /**
     * All nav buttons get the comment tag before visibility is decided, so whichever button ends
     * up visible already points at it.
     */
    private void bindCommentNav(CommentListItemViewHolder viewHolder, int position, CommentThing comment, boolean expandBody, int maxIndent) {
        viewHolder.commentNav.setVisibility(View.VISIBLE);
        viewHolder.navPlaceholderSpace.setVisibility(View.GONE);

        viewHolder.hideComment.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.next.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.prev.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.parent.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.root.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.fullComments.setTag(R.id.TAG_VIEW_CLICK, comment);

        // Top-level comments in the full list get next and previous. In single-thread mode they
        // get parent and full comments, and parent is enabled only when the parent id differs from
        // the link id, meaning the parent is another comment. Replies at any depth get parent and
        // root.
        if (comment.getIndent() == 0) {
            if (expandBody) {
                viewHolder.next.setVisibility(View.GONE);
                viewHolder.prev.setVisibility(View.GONE);
                viewHolder.parent.setVisibility(View.VISIBLE);
                viewHolder.root.setVisibility(View.GONE);
                viewHolder.fullComments.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(comment.getLinkId(), comment.getParentId())) {
                    // Parent is another comment
                    viewHolder.parent.setEnabled(true);
                } else {
                    viewHolder.parent.setEnabled(false);
                }
            } else {
                viewHolder.next.setVisibility(View.VISIBLE);
                viewHolder.prev.setVisibility(View.VISIBLE);
                viewHolder.parent.setVisibility(View.GONE);
                viewHolder.root.setVisibility(View.GONE);
                viewHolder.fullComments.setVisibility(View.GONE);
                // Previous is disabled at positions up to maxIndent; with maxIndent 2, a top-level
                // comment at position 2 cannot step back, while one at position 5 can.
                if (position <= maxIndent) {
                    viewHolder.prev.setEnabled(false);
                } else {
                    viewHolder.prev.setEnabled(true);
                }
            }
        } else {
            viewHolder.next.setVisibility(View.GONE);
            viewHolder.prev.setVisibility(View.GONE);
            viewHolder.parent.setVisibility(View.VISIBLE);
            viewHolder.root.setVisibility(View.VISIBLE);
            viewHolder.fullComments.setVisibility(View.GONE);
            viewHolder.parent.setEnabled(true);
        }
    }

    /**
     * Applies only the context button to the viewHolder.
     *
     * Also hides the comment navigation buttons.
     * @param holder the {@link CommentListItemViewHolder}
     * @param comment the {@link CommentThing}
     */
    public void bindCommentContext(CommentItemViewHolder holder, CommentThing comment) {
        // The navigation bar gives way to its placeholder and the action bar appears, faded in
        // over the move-animation duration when item animations are on. The row then offers
        // context, more actions and permalink, with reply hidden.
        CommentListItemViewHolder viewHolder = (CommentListItemViewHolder) holder;
        viewHolder.commentNav.setVisibility(View.GONE);
        viewHolder.navPlaceholderSpace.setVisibility(View.VISIBLE);
        if (AppSettings.getInstance().isRecyclerViewItemAnimations()) {
            Resources resources = RedditIsFunApplication.getAppContext().getResources();
            FadeUtil.fadeIn(viewHolder.commentActions, resources.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            viewHolder.commentActions.setVisibility(View.VISIBLE);
        }
        viewHolder.actionsPlaceholderSpace.setVisibility(View.GONE);

        viewHolder.reply.setVisibility(View.GONE);
        viewHolder.context.setVisibility(View.VISIBLE);
        viewHolder.moreActions.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.permalink.setTag(R.id.TAG_VIEW_CLICK, comment);
        viewHolder.context.setTag(R.id.TAG_VIEW_CLICK, comment);
    }

    /**
     * Hide the comment nav and actions.
     */
    public void hideCommentControls(CommentItemViewHolder holder) {
        // Each bar is swapped for its placeholder space, the reverse of what bindCommentActions
        // and bindCommentContext do.
        CommentListItemViewHolder viewHolder = (CommentListItemViewHolder) holder;
        viewHolder.commentActions.setVisibility(View.GONE);
        viewHolder.actionsPlaceholderSpace.setVisibility(View.VISIBLE);
        viewHolder.commentNav.setVisibility(View.GONE);
        viewHolder.navPlaceholderSpace.setVisibility(View.VISIBLE);
    }
}
