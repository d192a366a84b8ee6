/*
 * Binds the mixed list of threads and comments on a user profile, on top of the base binding in
 * ThingsArrayAdapter. For each row it resets the background and picks the thread or comment binder
 * by the holder's view type. Only the row at checkedPosition has its actions expanded; they are
 * collapsed on every other row. The two binders are created once per adapter and reused for all
 * rows.
 */
package com.syrevo.android.reddit.user;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.comments.CommentListItemViewHolder;
import com.syrevo.android.reddit.comments.CommentViewBinder;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.ThreadItemBinder;
import com.syrevo.android.reddit.threads.ThreadItemViewHolder;
import com.syrevo.android.reddit.threads.ThreadListItemViewHolder;

import java.util.List;

public class UserThingAdapter extends ThingsArrayAdapter {

    @NonNull private final ThreadItemBinder threadBinder = new ThreadItemBinder();
    @NonNull private final CommentViewBinder commentBinder = new CommentViewBinder();

    public UserThingAdapter(@NonNull ThingItemFragment fragment, @NonNull List<Thing> items) {
        super(fragment, items);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        super.onBindViewHolder(_holder, position);

        // Rows are recycled, so a non-checked row must get the selectable background back. The
        // checked row's background is set later, in the matching branch.
        if (position != checkedPosition) {
            _holder.itemView.setBackgroundResource(ThemeHelper.getSelectableItemBackground(activity.getTheme()));
        }

        // The holder's view type is used as an ordinal into ThingViewType, so the enum order must
        // match the values the base adapter reports.
        ThingViewType itemViewType = ThingViewType.values()[_holder.getItemViewType()];
        Thing item = getThingAt(position);
        if (itemViewType == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing thread = (ThreadThing) item;
            thread.setKey("profile");
            ThreadListItemViewHolder holder = (ThreadListItemViewHolder) _holder;
            threadBinder.bindThread(holder, thread, fragment, false);
            // Only the checked thread shows its submitter row and action buttons. The else branch
            // hides them so a recycled holder does not keep another row's expanded state.
            if (position == checkedPosition) {
                _holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
                threadBinder.showSubmitterRow(holder);
                threadBinder.bindThreadActions(holder, thread);
            } else {
                threadBinder.hideSubmitterRow(holder);
                threadBinder.hideThreadActions((ThreadItemViewHolder) holder);
            }
        } else if (itemViewType == ThingViewType.COMMENT_LIST_ITEM) {
            CommentThing comment = (CommentThing) item;
            comment.setFlairText("profile");
            CommentListItemViewHolder holder = (CommentListItemViewHolder) _holder;
            commentBinder.applyDepthBars(holder, comment.getIndent(), settings, activity);
            commentBinder.bindComment(holder, comment, activity);
            holder.touchHelper.setFragment(fragment);
            // Registering the body view with the fragment lets a long press on the comment body
            // open the fragment's context menu.
            fragment.registerForContextMenu(holder.body);
            // As with threads, only the checked comment shows its context controls; all others are
            // hidden again for recycled holders.
            if (position == checkedPosition) {
                _holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
                commentBinder.bindCommentContext(holder, comment);
            } else {
                commentBinder.hideCommentControls(holder);
            }
        }
    }
}
