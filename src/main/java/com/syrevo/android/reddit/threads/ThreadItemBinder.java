/*
 * Fills a thread row's views from a ThreadThing: vote arrows and score, moderator-only approval
 * and report labels, NSFW flag, comment count, age, submitter badges, title and thumbnail. Each
 * clickable view gets the thread under TAG_VIEW_CLICK, so click handlers can read which thread was
 * tapped. The title is one SpannableStringBuilder stored on the holder and edited in place on each
 * bind. Three TextAppearanceSpans in it mark the flair, title and domain ranges. Thumbnails load
 * through Glide into a ThumbnailImageTarget cached on the image view, and a view tag records the
 * last URL so a rebind with the same URL starts no request.
 */
package com.syrevo.android.reddit.threads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.FadeUtil;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.NetworkUtil;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bumptech.glide.Glide;

public class ThreadItemBinder {

    private static final String LOG_TAG = ThreadItemBinder.class.getSimpleName();

    public void bindThread(final ThreadItemViewHolder holder, final ThreadThing thread, final ThingItemFragment fragment,
                           boolean showSubreddit) {
        // The cast assumes the holder is a ThreadListItemViewHolder; any other subtype throws
        // ClassCastException.
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;

        final Context activity = fragment.getActivity();
        final Resources resources = activity.getResources();

        threadHolder.voteUpButton.setTag(R.id.TAG_VIEW_CLICK, thread);
        threadHolder.voteDownButton.setTag(R.id.TAG_VIEW_CLICK, thread);
        threadHolder.threadInfoLayout.setTag(R.id.TAG_VIEW_CLICK, thread);
        threadHolder.thumbnailFrame.setTag(R.id.TAG_VIEW_CLICK, thread);

        // getLikes has three states: TRUE is an upvote (red), FALSE a downvote (blue) and null no
        // vote (gray); Boolean.equals lets null fall through without unboxing.
        if (Boolean.TRUE.equals(thread.getLikes())) {
            threadHolder.voteUpImage.setImageResource(R.drawable.vote_up_red);
            threadHolder.voteDownImage.setImageResource(R.drawable.vote_down_gray);
            threadHolder.votes.setTextColor(ContextCompat.getColor(activity, R.color.arrow_red));
        } else if (Boolean.FALSE.equals(thread.getLikes())) {
            threadHolder.voteUpImage.setImageResource(R.drawable.vote_up_gray);
            threadHolder.voteDownImage.setImageResource(R.drawable.vote_down_blue);
            threadHolder.votes.setTextColor(ContextCompat.getColor(activity, R.color.arrow_blue));
        } else {
            threadHolder.voteUpImage.setImageResource(R.drawable.vote_up_gray);
            threadHolder.voteDownImage.setImageResource(R.drawable.vote_down_gray);
            threadHolder.votes.setTextColor(ContextCompat.getColor(activity, R.color.arrow_gray));
        }

        // A negative score is shown as 0.
        long score = (thread.getScore() >= 0)
                ? thread.getScore() : 0;
        threadHolder.votes.setText(String.valueOf(score));
        // Approval and report labels show only for a premium user who moderates this subreddit;
        // otherwise both are hidden, so a recycled row does not keep another thread's labels.
        if (ModeratorUtils.isPremiumUser() && ModeratorUtils.isModerator(activity, thread.getSubreddit())) {

            boolean isApproved = !TextUtils.isEmpty(thread.getApprovedBy());
            threadHolder.approved.setVisibility((isApproved) ? View.VISIBLE : View.GONE);

            // A bannedBy value of "true" names no moderator, so only a real name counts. A named
            // removal takes precedence over the report count unless the thread is approved.
            boolean isBannedByFriendlyMod = !TextUtils.isEmpty(thread.getBannedBy()) && !"true".equals(thread.getBannedBy());
            if (isBannedByFriendlyMod && !isApproved) {

                threadHolder.numReports.setVisibility(View.VISIBLE);
                threadHolder.numReports.setText(resources.getString(R.string.banned_by_user, thread.getBannedBy()));

            } else if (thread.getNumReports() != null && thread.getNumReports() > 0) {

                threadHolder.numReports.setVisibility(View.VISIBLE);
                // The report count is narrowed to int only to pick the plural form; the Long value
                // fills the format argument.
                threadHolder.numReports.setText(resources.getQuantityString(R.plurals.report_count, (int)(long)thread.getNumReports(), thread.getNumReports()));

            } else {
                threadHolder.numReports.setVisibility(View.GONE);
            }
        } else {
            threadHolder.approved.setVisibility(View.GONE);
            threadHolder.numReports.setVisibility(View.GONE);
        }

        threadHolder.nsfw.setVisibility((thread.isOver18()) ?
                View.VISIBLE : View.GONE);

        // As with reports, the int only selects the plural; the format gets the original count.
        int numComments = (int) thread.getNumComments();
        threadHolder.numComments.setText(resources.getQuantityString(R.plurals.comment_count, numComments, thread.getNumComments()));

        final String subreddit = thread.getSubreddit();
        threadHolder.subreddit.setText(subreddit);

        String submissionTime = RelativeTime.formatTimeAgo(thread.getCreatedUtc());
        // Any edited value above zero marks the thread as edited and appends " *" to the relative
        // time.
        if (thread.getEdited() != null && thread.getEdited() > 0)
            submissionTime = submissionTime + " *";
        threadHolder.submissionTime.setText(submissionTime);

        // This runs after the plain subreddit name is set on 338: for a thread with no self text,
        // shown where the subreddit is wanted, the comment count is hidden and that name is
        // replaced by the "posted to" string.
        if (showSubreddit && TextUtils.isEmpty(thread.getSelftext())) {
            threadHolder.numComments.setVisibility(View.GONE);
            threadHolder.subreddit.setText(activity.getString(R.string.posted_to_subreddit,
                    thread.getSubreddit()));
        } else {
            threadHolder.numComments.setVisibility(View.VISIBLE);
        }

        bindSubmitter(threadHolder, thread, resources);

        bindTitle(threadHolder, thread, activity);

        bindThumbnail(threadHolder, thread.getThumbnail(), fragment);
    }

    /**
     * Runs only when the self-text HTML is non-empty. getStyledTitle, when non-null, is shown and
     * may reveal the expand button; otherwise the plain self text is shown.
     */
    public void bindSelfText(final ThreadOpItemViewHolder opHolder, ThreadThing thing) {
        // Self-text?
        if (!TextUtils.isEmpty(thing.getSelftextHtml())) {
            if (thing.getStyledTitle() != null) {
                try {
                    opHolder.selftext.setText(thing.getStyledTitle());
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Workaround for Jellybean bug
                    Log.i(LOG_TAG, "Jellybean bug: http://code.google.com/p/android/issues/detail?id=34872", e);
                    // If setText throws ArrayIndexOutOfBoundsException, the plain self text is
                    // shown instead, and the long-text check below still runs.
                    opHolder.selftext.setText(thing.getSelftext());
                }
                showExpandButtonIfLong(opHolder.selftext, opHolder.collapseSelftextButtonContainer);
            } else {
                opHolder.selftext.setText(thing.getSelftext());
            }
            // Setting a single color replaces any state-based color list with its default color.
            opHolder.selftext.setTextColor(opHolder.selftext.getTextColors().getDefaultColor());
            // LinkMovementMethod makes links in the self text respond to taps.
            opHolder.selftext.setMovementMethod(LinkMovementMethod.getInstance());
            opHolder.selftext.setTag(R.id.TAG_VIEW_CLICK, thing);

            opHolder.selftextContainer.setVisibility(View.VISIBLE);

            // isStarred holds the wanted collapsed state and isPinned the state last applied. The
            // view is collapsed or expanded only when the two differ. Pinned is then synced, so
            // rebinding the same thing leaves the view as it is.
            if (thing.isStarred() != thing.isPinned()) {
                if (thing.isStarred()) opHolder.collapseSelftext();
                else opHolder.expandSelftext();
                thing.setPinned(thing.isStarred());
            }

        } else { // No self-text.
            opHolder.selftextPlaceholderPadding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Line count is only known after layout, so the check is posted to the view's queue. More than
     * 5 lines shows the expand container; nothing here hides it again.
     */
    public void showExpandButtonIfLong(final TextView textView, final View expandContainer) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 5) {
                    expandContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindSubmitter(ThreadListItemViewHolder threadHolder, ThreadThing thread, Resources resources) {
        threadHolder.submitter.setText(resources.getString(R.string.thread_submitter, thread.getAuthor()));

        // Mod, admin and special badges are set independently, so more than one can show at once.
        threadHolder.submitterDistinguishedMod.setVisibility(thread.isModerator() ? View.VISIBLE : View.GONE);
        threadHolder.submitterDistinguishedAdmin.setVisibility(thread.isAdmin() ? View.VISIBLE : View.GONE);
        threadHolder.submitterDistinguishedSpecial.setVisibility(!thread.isSpecial() ? View.GONE : View.VISIBLE);
    }

    /**
     * Flair shows only when the setting is on. Author flair text takes precedence over the CSS
     * class name, and the view is hidden when both are empty.
     */
    public void bindUserFlair(ThreadItemViewHolder holder, ThreadThing thing) {
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;
        if (!AppSettings.getInstance().isShowCommentFlair()) {
            threadHolder.userFlair.setVisibility(View.GONE);
        } else {
            String flair = null;
            if (!TextUtils.isEmpty(thing.getAuthorFlairText())) {
                flair = thing.getAuthorFlairText();
            } else if (!TextUtils.isEmpty(thing.getAuthorFlairCssClass())) {
                flair = thing.getAuthorFlairCssClass();
            }
            if (flair != null) {
                threadHolder.userFlair.setVisibility(View.VISIBLE);
                threadHolder.userFlair.setText(flair);
                threadHolder.userFlair.requestLayout();
            } else {
                threadHolder.userFlair.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays the title out as flair, title, then "(domain)" in one builder reused across binds. The
     * flair range can shrink to empty and grow again, so every range is read from the spans rather
     * than assumed.
     */
    private void bindTitle(ThreadItemViewHolder holder, ThreadThing thing, Context activity) {
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;
        SpannableStringBuilder ssb;
        String linkFlair;
        String title;
        AppSettings appSettings = AppSettings.getInstance();

        if (appSettings.isShowLinkFlair()) {
            linkFlair = thing.getLinkFlairText();
        } else {
            linkFlair = null;
        }

        title = thing.getTitle();
        // The leading space keeps the title text apart from flair placed directly before it.
        if (!TextUtils.isEmpty(linkFlair)) {
            title = " " + title;
        }

        int startOfLinkFlair, endOfLinkFlair, startOfTitle, endOfTitle, startOfDomain, endOfDomain;

        // First bind on this holder: the template "L T (D)" gives flair [0,1) = "L", title [1,3) =
        // " T" and domain [4,7) = "(D)". The space at 3 lies outside every span, and each
        // placeholder is replaced below.
        if (threadHolder.titleText == null) {
            ssb = new SpannableStringBuilder("L T (D)");
            threadHolder.titleText = ssb;

            // Make Link Flair span, and make it background-colored.
            int textBackgroundColor = ContextCompat.getColor(activity, ThemeHelper.getSecondaryBackgroundColor());
            threadHolder.backgroundSpan = new BackgroundColorSpan(textBackgroundColor);
            // INCLUSIVE_INCLUSIVE lets the flair span keep covering text inserted at either edge,
            // including after it has shrunk to an empty range at 0.
            ssb.setSpan(new TextAppearanceSpan(activity, appSettings.getTextSize().getSmallStyle()),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(threadHolder.backgroundSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Setup the title span.
            ssb.setSpan(new TextAppearanceSpan(activity, appSettings.getTextSize().getLargeStyle()),
                        1, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int colorModTitle = ContextCompat.getColor(activity, ThemeHelper.getThreadTitleClickedColor());
            int colorAdminTitle = ContextCompat.getColor(activity, ThemeHelper.getThreadTitleUnclickedColor());
            int colorSpecialTitle = ContextCompat.getColor(activity, ThemeHelper.getStickyThreadTitleColor());
            threadHolder.modColorSpan = new ForegroundColorSpan(colorModTitle);
            threadHolder.adminColorSpan = new ForegroundColorSpan(colorAdminTitle);
            threadHolder.specialColorSpan = new ForegroundColorSpan(colorSpecialTitle);
            threadHolder.boldSpan = new StyleSpan(Typeface.BOLD);

            // Setup the domain span.
            int domainColor = (appSettings.isLightTheme()
                    ? ContextCompat.getColor(activity, R.color.gray_50)
                    : ContextCompat.getColor(activity, R.color.gray_75));
            ssb.setSpan(new TextAppearanceSpan(activity, appSettings.getTextSize().getSmallStyle()),
                        4, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(domainColor),
                        4, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Initial string.
            startOfLinkFlair = 0;
            endOfLinkFlair = 1;
            startOfTitle = 1;
            endOfTitle = 3;
            startOfDomain = 4;
            endOfDomain = 7;

        } else {
            // Get the three current spans, and read their locations.
            ssb = threadHolder.titleText;
            // Later binds read the ranges back from the three TextAppearanceSpans, taken in the
            // order getSpans returns them as flair, title and domain; a span with an empty range
            // still counts.
            TextAppearanceSpan[] currentSpans = ssb.getSpans(
                    0, ssb.length(), TextAppearanceSpan.class);
            startOfLinkFlair = ssb.getSpanStart(currentSpans[0]);
            endOfLinkFlair = ssb.getSpanEnd(currentSpans[0]);
            startOfTitle = ssb.getSpanStart(currentSpans[1]);
            endOfTitle = ssb.getSpanEnd(currentSpans[1]);
            startOfDomain = ssb.getSpanStart(currentSpans[2]);
            endOfDomain = ssb.getSpanEnd(currentSpans[2]);
        }

        // Replace the domain in brackets, between the outside parens.
        String domain = thing.getDomain();
        // Only the text inside the parentheses is replaced, so "(D)" becomes, for example,
        // "(example.com)"; a null domain gives "()".
        ssb.replace(startOfDomain + 1, endOfDomain - 1, domain != null ? domain : "");

        // Change the mod/admin/special color span.
        if (thing.isStickied()) {

            // Replace modcolor or admincolor with specialcolor.
            ssb.removeSpan(threadHolder.modColorSpan);
            ssb.removeSpan(threadHolder.adminColorSpan);
            if (thing.isClicked())
                ssb.removeSpan(threadHolder.boldSpan);
            else
                ssb.setSpan(threadHolder.boldSpan, startOfTitle, endOfTitle, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(threadHolder.specialColorSpan, startOfTitle, endOfTitle, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        else {
            // Remove any leftover specialcolor.
            ssb.removeSpan(threadHolder.specialColorSpan);
            ssb.removeSpan(threadHolder.boldSpan);
            if (thing.isClicked()) {
                // Remove admincolor span.
                ssb.removeSpan(threadHolder.adminColorSpan);

                // Apply modcolor span.
                ssb.setSpan(threadHolder.modColorSpan, startOfTitle, endOfTitle, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            else {
                // Remove the modcolor if it is present.
                ssb.removeSpan(threadHolder.modColorSpan);

                // Apply admincolor span.
                ssb.setSpan(threadHolder.adminColorSpan, startOfTitle, endOfTitle, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // The title is replaced after its color spans are attached to the old range, so those
        // spans follow the new text.
        ssb.replace(startOfTitle, endOfTitle, title);

        if (!TextUtils.isEmpty(linkFlair)) {
            // If a previous bind emptied the flair range, the flair is inserted at its start;
            // otherwise it replaces the old flair. The background span is then reset to cover
            // exactly the new flair's length.
            if (startOfLinkFlair == endOfLinkFlair)
                ssb.insert(startOfLinkFlair, linkFlair);
            else
                ssb.replace(startOfLinkFlair, endOfLinkFlair, linkFlair);
            ssb.setSpan(threadHolder.backgroundSpan, startOfLinkFlair, startOfLinkFlair + linkFlair.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Remove the span and background color if it is present.
            if (startOfLinkFlair < endOfLinkFlair) {
                ssb.removeSpan(threadHolder.backgroundSpan);
                ssb.replace(startOfLinkFlair, endOfLinkFlair, "");
            }
        }

        threadHolder.title.setText(ssb);
    }

    /**
     * The keywords "default", "self" and "nsfw" show bundled drawables. Any other non-empty URL
     * loads only when NetworkUtil allows images. Everything else shows the gray arrow. Each fixed
     * case first clears any Glide request on the view, so a late load cannot overwrite the
     * drawable.
     */
    private void bindThumbnail(ThreadItemViewHolder holder, String urlString, Fragment fragment) {
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;
        boolean loadImages = NetworkUtil.shouldLoadImages(fragment.getContext());
        // Image thumbnail.
        if ("default".equals(urlString)) {
            Glide.with(threadHolder.thumbnailImage).clear(threadHolder.thumbnailImage);
            threadHolder.thumbnailImage.setVisibility(View.VISIBLE);
            threadHolder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            threadHolder.thumbnailImage.setImageResource(R.drawable.thumbnail_default);
            threadHolder.indeterminateProgress.setVisibility(View.GONE);

        } else if ("self".equals(urlString)) {
            Glide.with(threadHolder.thumbnailImage).clear(threadHolder.thumbnailImage);
            threadHolder.thumbnailImage.setVisibility(View.VISIBLE);
            threadHolder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            threadHolder.thumbnailImage.setImageResource(R.drawable.thumbnail_self);
            threadHolder.indeterminateProgress.setVisibility(View.GONE);

        } else if ("nsfw".equals(urlString)) {
            Glide.with(threadHolder.thumbnailImage).clear(threadHolder.thumbnailImage);
            threadHolder.thumbnailImage.setVisibility(View.VISIBLE);
            threadHolder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            threadHolder.thumbnailImage.setImageResource(R.drawable.thumbnail_nsfw);
            threadHolder.indeterminateProgress.setVisibility(View.GONE);

        } else if (loadImages && !TextUtils.isEmpty(urlString)) {
            if (urlString.startsWith("http:")) {
                urlString = "https:" + urlString.substring("http:".length());
            }

            // A URL equal to the one last requested for this view starts no new load, which avoids
            // flicker when a row is rebound.
            if (!TextUtils.equals(urlString, (String) threadHolder.thumbnailImage.getTag(R.id.TAG_IMAGE_URL))) {
                final ImageView imageView = threadHolder.thumbnailImage;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // The progress bar and the Glide target are stored on the ImageView in tags, so
                // each view reuses one ThumbnailImageTarget; Glide's into() on a reused target
                // clears that target's previous request.
                ProgressBar tempProgressBar = (ProgressBar) imageView.getTag(R.id.TAG_PROGRESS_BAR);
                if (tempProgressBar == null) {
                    tempProgressBar = threadHolder.indeterminateProgress;
                    if (tempProgressBar != null) {
                        imageView.setTag(R.id.TAG_PROGRESS_BAR, tempProgressBar);
                    }
                }
                final ProgressBar progressBar = tempProgressBar;

                ThumbnailImageTarget tempImageTarget = (ThumbnailImageTarget) imageView.getTag(R.id.TAG_GLIDE_DRAWABLE_TARGET);
                if (tempImageTarget == null) {
                    tempImageTarget = new ThumbnailImageTarget(imageView);
                    imageView.setTag(R.id.TAG_GLIDE_DRAWABLE_TARGET, tempImageTarget);
                }
                final ThumbnailImageTarget imageTarget = tempImageTarget;
                imageTarget.progressBar = progressBar;

                Glide.with(fragment)
                        .load(urlString)
                        .into(imageTarget);
            }
        } else {
            Glide.with(threadHolder.thumbnailImage).clear(threadHolder.thumbnailImage);
            threadHolder.thumbnailImage.setVisibility(View.VISIBLE);
            threadHolder.thumbnailImage.setScaleType(ImageView.ScaleType.CENTER);
            threadHolder.thumbnailImage.setImageResource(R.drawable.ic_navigate_next_arrow_gray_48dp);
            threadHolder.indeterminateProgress.setVisibility(View.GONE);
            // Nothing was loaded, so no URL is recorded; a later bind that may load does load.
            urlString = null;
        }
        // Fixed drawables record their keyword as the URL, so a later bind with a real URL counts
        // as a change and loads.
        threadHolder.thumbnailImage.setTag(R.id.TAG_IMAGE_URL, urlString);
    }

    public void bindThreadActions(ThreadItemViewHolder holder, ThreadThing thing) {
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;

        // With item animations on, the action row fades in over the integer resource's duration;
        // otherwise it appears at once.
        if (AppSettings.getInstance().isRecyclerViewItemAnimations()) {
            final Resources r = RedditIsFunApplication.getAppContext().getResources();
            FadeUtil.fadeIn(threadHolder.threadActions, r.getInteger(R.integer.recycler_view_animate_move_duration));
        } else {
            threadHolder.threadActions.setVisibility(View.VISIBLE);
        }

        // Update thread actions
        threadHolder.save.setTag(R.id.TAG_VIEW_CLICK, thing);
        threadHolder.share.setTag(R.id.TAG_VIEW_CLICK, thing);
        threadHolder.hide.setTag(R.id.TAG_VIEW_CLICK, thing);
        threadHolder.comments.setTag(R.id.TAG_VIEW_CLICK, thing);
        threadHolder.moreActions.setTag(R.id.TAG_VIEW_CLICK, thing);

        // Labels offer the opposite action: a saved thread shows "unsave" and a hidden one
        // "unhide".
        if (thing.isSaved()) {
            threadHolder.saveText.setText(R.string.unsave);
        } else {
            threadHolder.saveText.setText(R.string.save);
        }

        if (thing.isHidden()) {
            threadHolder.hideText.setText(R.string.unhide);
        } else {
            threadHolder.hideText.setText(R.string.hide);
        }

    }

    public void hideThreadActions(ThreadItemViewHolder holder) {
        holder.threadActions.setVisibility(View.GONE);
    }

    public void showSubmitterRow(ThreadListItemViewHolder holder) {
        holder.submitterRowContainer.setVisibility(View.VISIBLE);
    }

    public void hideSubmitterRow(ThreadListItemViewHolder holder) {
        holder.submitterRowContainer.setVisibility(View.GONE);
    }

    public void bindGilded(ThreadItemViewHolder holder, ThreadThing thing) {
        final ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;
        // The icon shows from one gilding and the count text from two; for example, 3 shows the
        // icon and "x3", while 1 shows only the icon.
        threadHolder.gildedIcon.setVisibility(thing.getGilded() > 0 ? View.VISIBLE : View.GONE);
        threadHolder.gildedText.setVisibility(thing.getGilded() > 1 ? View.VISIBLE : View.GONE);
        threadHolder.gildedText.setText(thing.getGilded() > 1 ? "x" + thing.getGilded() : "");
    }

}
