/*
 * Fills a card-style comment row from a CommentThing. bindCard casts the holder to the card holder
 * and sets the card background. It then hands the submitter line, vote arrows, flair and moderator
 * notes to private helpers before setting the body, its line limit and the click tags. bindActions
 * is a separate entry point that reveals and tags the action strip for the same holder type. The
 * only state kept across calls is the cached secondary text color, so one binder reuses the color
 * it resolved from the first context it saw.
 */
package com.syrevo.android.reddit.comments;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.FadeUtil;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.objects.CommentThing;

public class CommentCardBinder {

    private static final String TAG = CommentCardBinder.class.getSimpleName();

    /**
     * Filled lazily by defaultTextColor the first time a comment without a vote is bound, then
     * reused for every later comment.
     */
    private Integer cachedSecondaryColor;

    public void bindCard(@NonNull CommentItemViewHolder vh, @NonNull CommentThing comment, @NonNull Context context) {
        // The cast throws ClassCastException unless the adapter passes a
        // CommentCardItemViewHolder, so this binder only fits card rows.
        CommentCardItemViewHolder holder = (CommentCardItemViewHolder) vh;
        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,
                ThemeHelper.getCommentCardBackgroundColor()));

        bindSubmitterInfo(holder, comment, context);
        bindVoteButtons(holder, comment);
        bindFlair(holder, comment);
        bindModeratorNotes(holder, comment, context);

        holder.subreddit.setText(comment.getContext());

        // Prefers the pre-rendered spanned body so formatting and links show, and uses the raw
        // body when no spanned form exists.
        if (comment.getSpannedBody() != null) {
            try {
                holder.body.setText(comment.getSpannedBody());
            } catch (ArrayIndexOutOfBoundsException e) {
                // https://code.google.com/p/android/issues/detail?id=34872
                Log.i(TAG, "Jellybean bug: http://code.google.com/p/android/issues/detail?id=34872", e);
                // When setting the spans fails, the plain body is shown instead, so the row still
                // displays its text without formatting.
                holder.body.setText(comment.getBody());
            }
        } else {
            holder.body.setText(comment.getBody());
        }

        // Replaces the color state list with its single default color.
        holder.body.setTextColor(holder.body.getTextColors().getDefaultColor());
        // LinkMovementMethod makes URL spans in the body respond to taps; without it links would
        // render but not react.
        holder.body.setMovementMethod(LinkMovementMethod.getInstance());
        // Click handlers read the comment back from the TAG_VIEW_CLICK tag on the body, and on the
        // whole row further down.
        holder.body.setTag(R.id.TAG_VIEW_CLICK, comment);

        // A selected comment shows its full body; every other comment is clipped to the line count
        // from resources.
        holder.body.setMaxLines(comment.isSelected()
                ? Integer.MAX_VALUE
                : context.getResources().getInteger(R.integer.comment_card_body_max_lines));

        holder.itemView.setTag(R.id.TAG_VIEW_CLICK, comment);
    }

    private void bindSubmitterInfo(@NonNull CommentItemViewHolder holder, @NonNull CommentThing comment, @NonNull Context context) {
        bindScoreAndSubmitter(
                comment,
                context,
                holder.numPoints,
                holder.gildedIcon,
                holder.gildedText,
                holder.submissionTime,
                holder.submitter,
                holder.submitterDistinguishedOp,
                holder.submitterDistinguishedMod,
                holder.submitterDistinguishedAdmin,
                holder.submitterDistinguishedSpecial);
    }

    private void bindScoreAndSubmitter(@NonNull CommentThing comment,
                                       @NonNull Context context,
                                       @NonNull TextView numPoints,
                                       @Nullable ImageView gildedIcon,
                                       @Nullable TextView gildedText,
                                       @NonNull TextView submissionTime,
                                       @NonNull TextView submitter,
                                       @NonNull TextView op,
                                       @NonNull TextView admin,
                                       @NonNull TextView adminGiven,
                                       @NonNull TextView employee) {
        Resources r = context.getResources();
        // Score is ups minus downs narrowed to int; with 10 ups and 3 downs, 7 is passed both as
        // the plural quantity and as the format argument.
        int score = (int) (comment.getUps() - comment.getDowns());

        // A hidden score shows the fixed string whatever the computed value is.
        if (comment.isScoreHidden()) {
            numPoints.setText(R.string.score_hidden);
        } else {
            numPoints.setText(r.getQuantityString(R.plurals.score_count_short, score, score));
        }
        // getLikes is a nullable Boolean: TRUE is an upvote (red), FALSE a downvote (blue), null
        // no vote (theme secondary color); Boolean.TRUE.equals avoids unboxing a null.
        if (Boolean.TRUE.equals(comment.getLikes())) {
            numPoints.setTextColor(ContextCompat.getColor(context, R.color.arrow_red));
        } else if (Boolean.FALSE.equals(comment.getLikes())) {
            numPoints.setTextColor(ContextCompat.getColor(context, R.color.arrow_blue));
        } else {
            numPoints.setTextColor(defaultTextColor(context));
        }

        String timeAgo = RelativeTime
                .formatTimeAgoShort(comment.getCreatedUtc());
        // A positive edited value appends an asterisk to the relative creation time; null or zero
        // leaves it plain.
        submissionTime.setText(
                comment.getEdited() != null
                && comment.getEdited() > 0
                ? timeAgo + "*" : timeAgo);

        // Either gilded view may be null, so each is checked. With gilded 1 only the icon shows;
        // with gilded 3 the icon and the text "x3" both show.
        if (gildedIcon != null) {
            gildedIcon.setVisibility(
                    comment.getGilded() > 0
                    ? View.VISIBLE : View.GONE);
        }
        if (gildedText != null) {
            gildedText.setVisibility(
                    comment.getGilded() > 1
                    ? View.VISIBLE : View.GONE);
            gildedText.setText(comment.getGilded() > 1 ? "x" + comment.getGilded() : "");
        }

        final boolean isOrignialPoster = comment.isLocked();
        final boolean isMod = comment.isModerator();
        final boolean isAdmin = comment.isAdmin();
        final boolean isAdminGiven = comment.isSpecial();
        // The same blue colors the submitter name and the op badge, with a lighter variant on dark
        // themes.
        final int opColor = ContextCompat.getColor(context, AppSettings.getInstance().isLightTheme()
                ? R.color.blue : R.color.medium_light_blue);
        submitter.setText(comment.getAuthor());
        // Only the first true flag in this order picks the name color, so a comment that is both
        // moderator and admin gets the moderator color.
        if (isOrignialPoster) {
            submitter.setTextColor(opColor);
        } else if (isMod) {
            submitter.setTextColor(ContextCompat.getColor(context, R.color.distinguished_mod));
        } else if (isAdmin) {
            submitter.setTextColor(ContextCompat.getColor(context, R.color.distinguished_admin));
        } else if (isAdminGiven) {
            submitter.setTextColor(ContextCompat.getColor(context, R.color.distinguished_special_admin));
        } else {
            submitter.setTextColor(ContextCompat.getColor(context, R.color.comment_submitter_gray));
        }
        // Each badge follows its own flag, so several badges can show at once even though only one
        // name color applies.
        op.setVisibility(isOrignialPoster ? View.VISIBLE : View.GONE);
        op.setTextColor(opColor);
        admin.setVisibility(isMod ? View.VISIBLE : View.GONE);
        adminGiven.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        employee.setVisibility(isAdminGiven ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves textColorSecondary from the theme on the first call only; later calls return the
     * cached value whatever context they receive.
     */
    private int defaultTextColor(@NonNull Context context) {
        if (cachedSecondaryColor == null) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, tv, true);
            cachedSecondaryColor = ContextCompat.getColor(context, tv.resourceId);
        }
        return cachedSecondaryColor;
    }

    private void bindVoteButtons(@NonNull CommentCardItemViewHolder holder, @NonNull CommentThing comment) {
        // Archived comments get no vote arrows; votesIcon is left with whatever image it already
        // had.
        if (! comment.isArchived()) {
            holder.upvote.setVisibility(View.VISIBLE);
            holder.downvote.setVisibility(View.VISIBLE);

            holder.upvote.setTag(R.id.TAG_VIEW_CLICK, comment);
            holder.downvote.setTag(R.id.TAG_VIEW_CLICK, comment);

            // The colored arrow marks the current vote and the other arrow uses the theme default;
            // votesIcon mirrors the active direction, or shows the neutral up arrow when there is
            // no vote.
            if (Boolean.TRUE.equals(comment.getLikes())) {
                holder.upvote.setImageResource(R.drawable.ic_arrow_up_red_24dp);
                holder.votesIcon.setImageResource(R.drawable.ic_arrow_up_red_24dp);
                holder.downvote.setImageResource(ThemeHelper.getDownvoteArrowIcon());
            } else if (Boolean.FALSE.equals(comment.getLikes())) {
                holder.upvote.setImageResource(ThemeHelper.getUpvoteArrowIcon());
                holder.downvote.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
                holder.votesIcon.setImageResource(R.drawable.ic_arrow_down_blue_24dp);
            } else {
                holder.upvote.setImageResource(ThemeHelper.getUpvoteArrowIcon());
                holder.votesIcon.setImageResource(ThemeHelper.getUpvoteArrowIcon());
                holder.downvote.setImageResource(ThemeHelper.getDownvoteArrowIcon());
            }

        } else {
            holder.upvote.setVisibility(View.GONE);
            holder.downvote.setVisibility(View.GONE);
        }
    }

    private void bindFlair(@NonNull CommentItemViewHolder holder, @NonNull CommentThing comment) {
        // Flair text wins over the CSS class; TextUtils.isEmpty treats null and "" alike, so blank
        // text falls through to the class, and if both are blank the view is hidden.
        if (AppSettings.getInstance().isShowCommentFlair()) {
            String flair = null;
            if (! TextUtils.isEmpty(comment.getAuthorFlairText())) {
                flair = comment.getAuthorFlairText();
            } else if (! TextUtils.isEmpty(comment.getAuthorFlairCssClass())) {
                flair = comment.getAuthorFlairCssClass();
            }

            if (flair != null) {
                holder.flair.setVisibility(View.VISIBLE);
                holder.flair.setText(flair);
                holder.flair.requestLayout();
            } else {
                holder.flair.setVisibility(View.GONE);
            }
        } else {
            holder.flair.setVisibility(View.GONE);
        }
    }

    private void bindModeratorNotes(@NonNull CommentItemViewHolder holder, @NonNull CommentThing comment, @NonNull Context context) {
        // Notes appear only for premium users who moderate the community named by getContext;
        // every other path hides the view so a recycled row keeps no stale note.
        if (ModeratorUtils.isPremiumUser()
                && ModeratorUtils.isModerator(context, comment.getContext())) {
            // Banned, not merely flagged as "true", and not approved since
            if (! TextUtils.isEmpty(comment.getBannedBy())
                    && ! "true".equals(comment.getBannedBy())
                    && TextUtils.isEmpty(comment.getApprovedBy())) {
                holder.moderatorNotes.setVisibility(View.VISIBLE);
                holder.moderatorNotes.setText(context.getResources()
                        .getString(R.string.banned_by_user, comment.getBannedBy()));
            } else if (comment.getNumReports() != null && comment.getNumReports() > 0) {
                holder.moderatorNotes.setVisibility(View.VISIBLE);
                holder.moderatorNotes.setText(context.getResources().getQuantityString(
                        R.plurals.report_count, comment.getNumReports().intValue(), comment.getNumReports()));
            } else {
                holder.moderatorNotes.setVisibility(View.GONE);
            }
        } else {
            holder.moderatorNotes.setVisibility(View.GONE);
        }
    }

    public void bindActions(@NonNull CommentItemViewHolder vh, @NonNull CommentThing comment) {
        CommentCardItemViewHolder holder = (CommentCardItemViewHolder) vh;
        // Uses the application context rather than a caller's, so the colors and durations here
        // come from app-level resources.
        Context context = RedditIsFunApplication.getAppContext();

        // With item animations on, the strip fades in over the RecyclerView move duration;
        // otherwise it appears at once.
        if (AppSettings.getInstance().isRecyclerViewItemAnimations()) {
            Resources r = context.getResources();
            FadeUtil.fadeIn(holder.commentActions,
                    r.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            holder.commentActions.setVisibility(View.VISIBLE);
        }
        holder.commentActions.setBackgroundColor(ContextCompat.getColor(context,
                ThemeHelper.getCommentCardActionsBackgroundColor()));

        if (comment.isSaved()) {
            holder.save.setImageResource(ThemeHelper.getStarAccentIcon());
        } else {
            holder.save.setImageResource(ThemeHelper.getStarBorderIcon());
        }

        // Reply stays hidden on cards, while every other action is shown and tagged with the
        // comment for click handling.
        holder.reply.setVisibility(View.GONE);
        holder.upvote.setVisibility(View.VISIBLE);
        holder.downvote.setVisibility(View.VISIBLE);
        holder.permalink.setVisibility(View.VISIBLE);
        holder.save.setVisibility(View.VISIBLE);
        holder.context.setVisibility(View.VISIBLE);
        holder.moreActions.setVisibility(View.VISIBLE);

        holder.moreActions.setTag(R.id.TAG_VIEW_CLICK, comment);
        holder.permalink.setTag(R.id.TAG_VIEW_CLICK, comment);
        holder.save.setTag(R.id.TAG_VIEW_CLICK, comment);
        holder.context.setTag(R.id.TAG_VIEW_CLICK, comment);
    }

}
