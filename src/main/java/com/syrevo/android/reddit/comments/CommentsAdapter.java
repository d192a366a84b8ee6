/*
 * Binds the rows of a comment screen and runs an in-list text search over them. onBindViewHolder
 * first picks the row background, with the current find hit shown yellow ahead of the checked row.
 * It then dispatches on the row's ThingViewType to ThreadItemBinder or CommentViewBinder for
 * threads, comments, section headers, load-more rows, deep links, hidden heads and collapsed
 * children. findNext and findPrevious walk positions one at a time through checkItemMatch, which
 * records a hit in matchFound and highlightedPosition. Each search and each hit calls
 * notifyItemChanged, so the old highlight is redrawn plainly and the new one in yellow.
 */
package com.syrevo.android.reddit.comments;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.header.CommentSectionHeaderItemViewHolder;
import com.syrevo.android.reddit.comments.more.MoreCommentsItemViewHolder;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentSectionHeaderDummyThing;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemBinder;
import com.syrevo.android.reddit.threads.ThreadItemViewHolder;
import com.syrevo.android.reddit.threads.ThreadListItemViewHolder;

import java.util.List;
import java.util.Locale;

public class CommentsAdapter extends ThingsArrayAdapter {

    /**
     * Together with highlightedPosition this is the search state shared by findNext, findPrevious,
     * checkItemMatch and onBindViewHolder; it is reset to false at the start of every non-empty
     * search and on an empty query.
     */
    private boolean matchFound = false;
    /**
     * Stays -1 until the first hit. After a search that finds nothing it keeps the last hit's
     * index, so onBindViewHolder also checks hasFindResult() before painting it.
     */
    private int highlightedPosition = -1;
    private final ThreadItemBinder threadBinder = new ThreadItemBinder();
    private final CommentViewBinder commentBinder = new CommentViewBinder();

    /**
     * The same fragment handed to the base constructor, kept with its CommentItemFragment type for
     * the binders, context-menu registration and touch helpers below.
     */
    protected final CommentItemFragment fragment4;

    /**
     * Read at bind time for section headers, and combined with indent 0 to form the flag passed
     * when binding a checked comment's actions.
     */
    protected boolean linkMode;

    public CommentsAdapter(CommentItemFragment fragment, List<Thing> items, boolean linkMode) {
        super(fragment, items);
        fragment4 = fragment;
        this.linkMode = linkMode;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The holder's view type int is used as an ordinal of ThingViewType, so the enum order
        // must match the ints returned as view types; an int outside the enum throws.
        ThingViewType viewType = ThingViewType.values()[holder.getItemViewType()];
        Thing thing = getThingAt(position);

        // Background priority: the current find hit wins over the checked row, which wins over the
        // theme's selectable background. The last branch also resets holders recycled from a
        // highlighted or checked position.
        if (hasFindResult() && position == highlightedPosition) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.translucent_yellow));
        } else {
            if (position == checkedPosition) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
            } else {
                holder.itemView.setBackgroundResource(ThemeHelper.getSelectableItemBackground(activity.getTheme()));
            }
        }

        // TYPE_THREAD_LIST_ITEM
        if (viewType == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing threadThing = (ThreadThing) thing;

            threadThing.setKey("comments");

            ThreadListItemViewHolder threadHolder = (ThreadListItemViewHolder) holder;
            threadHolder.setThingKey("comments");

            // Reset state
            threadHolder.inflateSelftext();
            threadBinder.showSubmitterRow(threadHolder);

            // Bind state
            threadBinder.bindThread(threadHolder, threadThing, fragment4, true);
            threadBinder.bindUserFlair(threadHolder, threadThing);
            threadBinder.bindSelfText(threadHolder.selftextHolder, threadThing);
            threadBinder.bindGilded(threadHolder, threadThing);
            threadHolder.selftextHolder.expandState.setFragment(fragment4);

            // Register the body text view as needing a context menu
            fragment4.registerForContextMenu(threadHolder.selftextHolder.selftext);

            // Only the checked row shows thread actions; hiding them otherwise clears controls
            // that a recycled holder may still show from an earlier checked bind.
            if (position == checkedPosition) {
                threadBinder.bindThreadActions(threadHolder, threadThing);
            } else {
                threadBinder.hideThreadActions((ThreadItemViewHolder) threadHolder);
            }

            // TYPE_COMMENT_LIST_ITEM
        } else if (viewType == ThingViewType.COMMENT_LIST_ITEM) {

            CommentThing commentThing = (CommentThing) thing;

            commentThing.setFlairText("comments");

            CommentListItemViewHolder commentHolder = (CommentListItemViewHolder) holder;
            commentHolder.setThingKey("comments");

            // Reset state
            commentBinder.applyDepthBars(commentHolder, commentThing.getIndent(), settings, activity);

            // Bind state
            commentBinder.bindComment(commentHolder, commentThing, activity);

            // Attach the fragment and register the body text view as needing a context menu
            commentHolder.touchHelper.setFragment(fragment4);
            fragment4.registerForContextMenu(commentHolder.body);

            // Saved before the branch below changes the body background, so the setPadding call
            // after that branch can put them back.
            int paddingLeft = commentHolder.body.getPaddingLeft();
            int paddingTop = commentHolder.body.getPaddingTop();
            int paddingRight = commentHolder.body.getPaddingRight();
            int paddingBottom = commentHolder.body.getPaddingBottom();

            if (position == checkedPosition) {
                // Clear the body background of the selected comment
                commentHolder.body.setBackgroundResource(0);
                // The flag is true only in link mode and for a top-level comment (indent 0); the
                // last argument is derived from the header count, as in getLoadMorePosition.
                commentBinder.bindCommentActions(commentHolder,
                                            position,
                                            commentThing,
                                            linkMode && commentThing.getIndent() == 0,
                                            getLoadMorePosition()
                );
            } else {
                commentHolder.body.setBackgroundResource(ThemeHelper.getSelectableItemBackground(activity.getTheme()));
                commentBinder.hideCommentControls(commentHolder);
            }

            // Changing the background resource resets the padding, so restore it
            commentHolder.body.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            // TYPE_COMMENT_SECTION_HEADER
        } else if (viewType == ThingViewType.COMMENT_SECTION_HEADER) {

            CommentSectionHeaderItemViewHolder dummyHolder = (CommentSectionHeaderItemViewHolder) holder;
            CommentSectionHeaderDummyThing dummyThing = (CommentSectionHeaderDummyThing) thing;
            commentBinder.bindThreadHeader(dummyHolder, dummyThing.getThread(), linkMode, fragment4);

            // TYPE_LOAD_MORE_COMMENTS
        } else if (viewType == ThingViewType.LOAD_MORE_COMMENTS) {

            CommentThing moreCommentsThing = (CommentThing) thing;

            moreCommentsThing.setFlairText("comments");

            MoreCommentsItemViewHolder moreCommentsHolder = (MoreCommentsItemViewHolder) holder;

            commentBinder.applyDepthBars(moreCommentsHolder, moreCommentsThing.getIndent(), settings, activity);

            // The progress indicator follows the thing's highlighted flag, so it is hidden again
            // on the next bind once that flag clears.
            moreCommentsHolder.moreCommentsProgress.setVisibility(moreCommentsThing.isHighlighted()
                    ? View.VISIBLE
                    : View.GONE
            );

            // TYPE_DEEP_COMMENT_LINK
        } else if (viewType == ThingViewType.DEEP_COMMENT_LINK) {

            CommentThing deepCommentThing = (CommentThing) thing;

            deepCommentThing.setFlairText("comments");

            DeepCommentItemViewHolder deepCommentHolder = (DeepCommentItemViewHolder) holder;

            commentBinder.applyDepthBars(deepCommentHolder, deepCommentThing.getIndent(), settings, activity);

            // TYPE_HIDDEN_COMMENT_HEAD
        } else if (viewType == ThingViewType.HIDDEN_COMMENT_HEAD) {

            CommentThing hiddenCommentThing = (CommentThing) thing;

            hiddenCommentThing.setFlairText("comments");

            HiddenCommentHeadItemViewHolder hiddenCommentHeadHolder = (HiddenCommentHeadItemViewHolder) holder;
            commentBinder.applyDepthBars(hiddenCommentHeadHolder, hiddenCommentThing.getIndent(), settings, activity);
            commentBinder.bindHiddenComment(hiddenCommentHeadHolder, hiddenCommentThing, activity);

            // TYPE_COLLAPSED_CHILD_COMMENTS
        } else if (viewType == ThingViewType.COLLAPSED_CHILD_COMMENTS) {

            CommentThing hiddenCommentThing = (CommentThing) thing;

            hiddenCommentThing.setFlairText("comments");

            CollapsedChildCommentsItemViewHolder deepCommentHolder = (CollapsedChildCommentsItemViewHolder) holder;

            commentBinder.applyDepthBars(deepCommentHolder, hiddenCommentThing.getIndent(), settings, activity);

            // The child count is both the plural quantity and the format argument; for example, 3
            // children picks the plural form for 3 and fills in 3.
            deepCommentHolder.collapsedChildCountTextView.setText(activity.getResources().getQuantityString(
                    R.plurals.collapsed_child_comment_count,
                    hiddenCommentThing.getChildren().length,
                    hiddenCommentThing.getChildren().length
            ));
        }
    }

    /**
     * Searches forward from the row after the current hit, or from row 0 when there is none, and
     * stops at the first match without wrapping. For example, a hit at 5 in 10 rows scans 6 to 9;
     * if none match, matchFound becomes false and the next call starts again from 0.
     */
    public void findNext(String query) {
        if (highlightedPosition != -1) {
            // Redraws the previous hit so its yellow background is replaced once the search state
            // changes.
            notifyItemChanged(highlightedPosition);
        }

        if (!TextUtils.isEmpty(query)) {
            query = query.toLowerCase(Locale.getDefault());
            int i = hasFindResult() ? highlightedPosition + 1 : 0;
            int size = getItemCount();
            // Cleared before the scan; a hit left over from the previous search would otherwise
            // end the loop at its first step.
            matchFound = false;
            while (i < size) {
                checkItemMatch(query, i);
                if (matchFound) {
                    // Rebinds the new hit so it is painted with the highlight.
                    notifyItemChanged(i);
                    return;
                }
                i++;
            }
        } else {
            // An empty query ends the search; highlightedPosition is left as is but is no longer
            // painted because hasFindResult() is false.
            matchFound = false;
        }
    }

    /**
     * Mirror of findNext scanning backward, from the row before the current hit (or from the last
     * row when there is none) down to 0, without wrapping.
     */
    public void findPrevious(String query) {
        if (highlightedPosition != -1) {
            notifyItemChanged(highlightedPosition);
        }

        if (!TextUtils.isEmpty(query)) {
            query = query.toLowerCase(Locale.getDefault());
            // With 10 rows and no current hit this starts at 9. With a hit at 0 it starts at -1,
            // the loop does not run, and matchFound stays false.
            int i = hasFindResult() ? highlightedPosition - 1 : getItemCount() - 1;
            matchFound = false;
            while (i >= 0) {
                checkItemMatch(query, i);
                if (matchFound) {
                    notifyItemChanged(i);
                    return;
                }
                i--;
            }
        } else {
            matchFound = false;
        }
    }

    /**
     * Case-insensitive match in the default locale: comments by body text, threads by self text,
     * other things never. A null body or self text never matches. This only sets fields on a hit
     * and never clears them.
     */
    private void checkItemMatch(String query, int i) {
        if (getThingAt(i) instanceof CommentThing) {
            CommentThing comment = (CommentThing) getThingAt(i);
            if (comment.getBody() != null && comment.getBody().toLowerCase(Locale.getDefault()).contains(query)) {
                matchFound = true;
                highlightedPosition = i;
            }
        } else if (getThingAt(i) instanceof ThreadThing) {
            ThreadThing thread = (ThreadThing) getThingAt(i);
            if (thread.getSelftext() != null && thread.getSelftext().toLowerCase(Locale.getDefault()).contains(query)) {
                matchFound = true;
                highlightedPosition = i;
            }
        }
    }

    // Whether the last search found a match
    public boolean hasFindResult() {
        return matchFound;
    }

    /**
     * Meaningful only while hasFindResult() is true; otherwise it may be -1 or the index of an
     * older hit.
     */
    public int getHighlightedPosition() {
        return highlightedPosition;
    }

    /**
     * These three positions run consecutively from getHeaderCount(): with a header count of 2 they
     * are 2, 3 and 4.
     */
    int getHeaderPosition() {
        return getHeaderCount();
    }

    int getFooterPosition() {
        return getHeaderPosition() + 1;
    }

    int getLoadMorePosition() {
        return getFooterPosition() + 1;
    }
}
