/*
 * Inbox list adapter that builds and binds message, comment-reply and hidden-head rows itself and
 * hands every other view type to ThingsArrayAdapter. View types are ThingViewType ordinals, turned
 * back into enums with values()[viewType]. Binding runs the parent's onBindViewHolder first, then
 * styles the row by whether it is the checked position (highlight and action bar) or not
 * (selectable backgrounds, actions hidden). It then fills the row through MessageViewBinder and a
 * shared CommentViewBinder that draws the depth bars.
 */
package com.syrevo.android.reddit.mail;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.CommentViewBinder;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingViewType;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;

import java.util.List;

public class InboxAdapter extends ThingsArrayAdapter {

    /**
     * One binder is shared by every row and is used here only for applyDepthBars.
     */
    private final CommentViewBinder commentItemBinder = new CommentViewBinder();

    public InboxAdapter(ThingItemFragment fragment, List<Thing> items) {
        super(fragment, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Comment-list items and messages share one layout and holder type; hidden heads get their
        // own reduced layout and holder.
        if (isMessageViewType(viewType)) {
            if (ThingViewType.values()[viewType] == ThingViewType.HIDDEN_COMMENT_HEAD) {
                View view = inflater.inflate(R.layout.message_list_item_hidden, parent, false);
                holder = new HiddenMessageHeadItemViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.message_list_item, parent, false);
                holder = new MessageItemViewHolder(view);
            }
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * These three types are the ones this class inflates, and the same test gates the extra
     * binding in onBindViewHolder, so the two methods stay in step.
     */
    private boolean isMessageViewType(int viewType) {
        return viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal()
                || viewType == ThingViewType.MESSAGE.ordinal()
                || viewType == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The parent binds first so that everything below can override what it set.
        super.onBindViewHolder(viewHolder, position);

        if (isMessageViewType(viewHolder.getItemViewType())) {
            // This only works because view types are enum ordinals; a type outside ThingViewType
            // would throw here.
            ThingViewType viewType = ThingViewType.values()[viewHolder.getItemViewType()];
            Thing thing = getThingAt(position);
            if (viewHolder instanceof MessageItemViewHolder) {
                MessageItemViewHolder holder = (MessageItemViewHolder) viewHolder;
                // The checked row gets the highlight color and a cleared body background; its
                // action bar is shown further down by bindCommentActions or bindMessageActions.
                if (position == checkedPosition) {
                    viewHolder.itemView.setBackgroundColor(
                            ContextCompat.getColor(activity, ThemeHelper.getCheckedListItemColor()));
                    holder.body.setBackgroundResource(0);
                } else if (viewType == ThingViewType.COMMENT_LIST_ITEM
                        || viewType == ThingViewType.MESSAGE) {
                    int backgroundRes = ThemeHelper.getSelectableItemBackground(activity.getTheme());
                    viewHolder.itemView.setBackgroundResource(backgroundRes);
                    holder.body.setBackgroundResource(backgroundRes);
                    // Padding is saved because setBackgroundResource can replace a view's padding
                    // with the drawable's own; restoring it keeps the content inset unchanged.
                    int left = holder.content.getPaddingLeft();
                    int top = holder.content.getPaddingTop();
                    int right = holder.content.getPaddingRight();
                    int bottom = holder.content.getPaddingBottom();
                    holder.content.setBackgroundResource(backgroundRes);
                    holder.content.setPadding(left, top, right, bottom);
                    // Unchecked rows drop the action bar, which a recycled holder may still show
                    // from an earlier checked bind.
                    MessageViewBinder.hideActions(holder);
                }

                if (viewType == ThingViewType.COMMENT_LIST_ITEM) {
                    CommentThing ct = (CommentThing) thing;
                    ct.setFlairText("inbox");
                    MessageViewBinder.bindCommentItem(holder, ct, settings, activity);
                    commentItemBinder.applyDepthBars(holder, ct.getIndent(), settings, activity);
                    // The fragment and context-menu registration are set again on every bind
                    // because holders are recycled between positions.
                    holder.helper.setFragment(fragment);
                    fragment.registerForContextMenu(holder.body);

                    if (position == checkedPosition) {
                        MessageViewBinder.bindCommentActions(holder, ct, settings);
                    }
                    // Comment replies never show the collapse button, whatever the message binder
                    // would decide.
                    holder.collapse.setVisibility(View.GONE);
                } else if (viewType == ThingViewType.MESSAGE) {
                    MessageThing ct = (MessageThing) thing;
                    MessageViewBinder.bindMessageItem(holder, ct, settings, activity);
                    commentItemBinder.applyDepthBars(holder, ct.getIndent(), settings, activity);
                    holder.helper.setFragment(fragment);
                    fragment.registerForContextMenu(holder.body);

                    if (position == checkedPosition) {
                        MessageViewBinder.bindMessageActions(holder, ct, settings);
                    }
                }
            } else if (viewType == ThingViewType.HIDDEN_COMMENT_HEAD) {
                HiddenMessageHeadItemViewHolder holder = (HiddenMessageHeadItemViewHolder) viewHolder;
                MessageViewBinder.bindHiddenHead(holder, (InboxThing) thing, activity);
                commentItemBinder.applyDepthBars(holder, ((InboxThing) thing).getIndent(), settings, activity);
            }
        }
    }
}
