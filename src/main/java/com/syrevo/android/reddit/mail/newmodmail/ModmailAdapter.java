package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.HtmlFormatter;
import com.syrevo.android.reddit.links.RelativeTime;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailConversationsResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailMessage;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailModAction;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailParticipant;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailSingleConversationResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUser;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingHolderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The modmail lists. Made without a conversation, it lists conversation previews, with pages
 * fetched through "after" cursors and archived rows held back until an undo is no longer possible.
 * Made with a conversation, it shows that conversation: a header row, then its messages and mod
 * actions by date, one of which can be selected to show its actions.
 *
 * Positions count the header adapters first, then the items, then the footer adapters.
 */
public class ModmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ModmailAdapterSource {

    private static final String KEY_AFTERS = "com.syrevo.android.reddit.ModmailAdapter.afters";
    private static final String KEY_SELECTED_POSITION = "com.syrevo.android.reddit.ModmailAdapter.selectedPosition";
    private static final String KEY_TARGET_MESSAGE_ID = "com.syrevo.android.reddit.ModmailAdapter.targetMessageId";

    /**
     * Header adapters take view types from 0, footer adapters from FOOTER_VIEW_TYPE_BASE.
     */
    private static final int FOOTER_VIEW_TYPE_BASE = 100;
    private static final int VIEW_TYPE_CONVERSATION_PREVIEW = 1000;
    private static final int VIEW_TYPE_THREAD_HEADER = 1001;
    private static final int VIEW_TYPE_MESSAGE = 1002;
    private static final int VIEW_TYPE_MOD_ACTION = 1003;

    private final WeakReference<Fragment> fragmentRef;
    private final boolean singleThread;
    private ModmailConversation conversation;

    private final ArrayList<ModmailItem> items = new ArrayList<>();
    private final ArrayList<String> afters = new ArrayList<>();
    private final ArrayList<ThingHolderAdapter> headers = new ArrayList<>();
    private final ArrayList<ThingHolderAdapter> footers = new ArrayList<>();

    /**
     * Rows taken out but not yet gone for good, each with the index it had.
     */
    private final ArrayList<ModmailConversation> pendingRemovals = new ArrayList<>();
    private final ArrayList<Integer> pendingRemovalIndexes = new ArrayList<>();

    private boolean itemsReleased;
    private ModmailUser user;
    private String targetMessageId;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private ToolbarHeightTracker toolbarHeightTracker;
    private AdapterStateObserver adapterStateObserver;

    /**
     * @param conversation null for the conversation list, else the conversation to show
     */
    public ModmailAdapter(Fragment fragment, @Nullable ModmailConversation conversation) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.conversation = conversation;
        this.singleThread = conversation != null;
        if (singleThread) {
            items.add(conversation);
        }
    }

    // ---- Headers and footers

    public void addHeader(ThingHolderAdapter header) {
        headers.add(header);
    }

    public void removeHeader(ThingHolderAdapter header) {
        headers.remove(header);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addFooter(ThingHolderAdapter footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooter(ThingHolderAdapter footer) {
        int index = footers.indexOf(footer);
        if (index >= 0) {
            footers.remove(index);
            notifyItemRemoved(headers.size() + items.size() + index);
        }
    }

    public int getFooterCount() {
        return footers.size();
    }

    // ---- Items

    /**
     * True when there is no conversation, or in a conversation nothing beyond its header row.
     */
    public boolean isEmpty() {
        return singleThread ? items.size() <= 1 : items.isEmpty();
    }

    public int getDataItemCount() {
        return items.size();
    }

    public ModmailItem getDataItem(int index) {
        return items.get(index);
    }

    /**
     * Drops the items, which were written to the cache, to free memory. Restoring them brings the
     * list back.
     */
    public void releaseItems() {
        items.clear();
        itemsReleased = true;
        notifyDataSetChanged();
    }

    public boolean areItemsReleased() {
        return itemsReleased;
    }

    @Override
    public void restoreItems(List<ModmailItem> restored) {
        items.clear();
        for (ModmailItem item : restored) {
            if (item != null) {
                items.add(item);
            }
        }
        if (singleThread && !items.isEmpty() && items.get(0) instanceof ModmailConversation) {
            conversation = (ModmailConversation) items.get(0);
        }
        itemsReleased = false;
        notifyDataSetChanged();
    }

    public List<String> getAfters() {
        return afters;
    }

    public void addAfters(List<String> newAfters) {
        afters.addAll(newAfters);
    }

    /**
     * Replaces the list with the conversations of a first page.
     */
    public void setResponse(ModmailConversationsResponse response) {
        items.clear();
        items.addAll(response.getOrderedConversations());
        pendingRemovals.clear();
        pendingRemovalIndexes.clear();
        itemsReleased = false;
        notifyDataSetChanged();
    }

    /**
     * Appends conversations of a following page.
     */
    public void addAll(List<ModmailConversation> conversations) {
        int start = headers.size() + items.size();
        items.addAll(conversations);
        itemsReleased = false;
        notifyItemRangeInserted(start, conversations.size());
    }

    /**
     * The position of the conversation with the same id, or -1.
     */
    public int indexOf(ModmailConversation conversation) {
        return conversation != null ? indexOf(conversation.getId()) : RecyclerView.NO_POSITION;
    }

    /**
     * The position of the item with this id, or -1.
     */
    public int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), id)) {
                return headers.size() + i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The position of the message with the same id, or -1.
     */
    public int indexOf(ModmailMessage message) {
        for (int i = 0; i < items.size(); i++) {
            ModmailItem item = items.get(i);
            if (item instanceof ModmailMessage && TextUtils.equals(item.getId(), message.getId())) {
                return headers.size() + i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public ModmailConversation getConversation(int position) {
        return (ModmailConversation) items.get(position - headers.size());
    }

    /**
     * The message at the position, or null for any other row.
     */
    public ModmailMessage getMessage(int position) {
        int index = position - headers.size();
        if (index >= 0 && index < items.size() && items.get(index) instanceof ModmailMessage) {
            return (ModmailMessage) items.get(index);
        }
        return null;
    }

    /**
     * Takes the conversation out of the list until the removal is committed or undone.
     */
    public void removePending(ModmailConversation conversation) {
        int position = indexOf(conversation);
        if (position != RecyclerView.NO_POSITION) {
            int index = position - headers.size();
            pendingRemovals.add((ModmailConversation) items.remove(index));
            pendingRemovalIndexes.add(index);
            notifyItemRemoved(position);
        }
    }

    public void commitPendingRemovals() {
        pendingRemovals.clear();
        pendingRemovalIndexes.clear();
    }

    /**
     * Puts removed rows back where they were, the latest removal first.
     */
    public void undoPendingRemovals() {
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            int index = Math.min(pendingRemovalIndexes.get(i), items.size());
            items.add(index, pendingRemovals.get(i));
            notifyItemInserted(headers.size() + index);
        }
        commitPendingRemovals();
    }

    /**
     * Marks every listed conversation read.
     */
    public void onArchivedAll() {
        for (ModmailItem item : items) {
            if (item instanceof ModmailConversation) {
                ((ModmailConversation) item).setLastUnread(null);
            }
        }
        notifyItemRangeChanged(headers.size(), items.size());
    }

    /**
     * The extra header, with its Mark All Read button, shows while a listed conversation is
     * unread.
     */
    public boolean shouldShowExtraHeader() {
        if (singleThread) {
            return false;
        }
        for (ModmailItem item : items) {
            if (item instanceof ModmailConversation && ((ModmailConversation) item).isUnread()) {
                return true;
            }
        }
        return false;
    }

    // ---- Single conversation

    public void setUser(ModmailUser user) {
        this.user = user;
    }

    /**
     * Shows the conversation of the response: its header row, then its messages and mod actions
     * oldest first.
     */
    public void setResponse(ModmailSingleConversationResponse response) {
        if (response.getConversation() != null) {
            conversation = response.getConversation();
        }
        ArrayList<ModmailItem> entries = new ArrayList<>();
        entries.addAll(response.getMessages().values());
        entries.addAll(response.getModActions().values());
        Collections.sort(entries, new Comparator<ModmailItem>() {
            @Override
            public int compare(ModmailItem lhs, ModmailItem rhs) {
                return Long.compare(getTime(lhs), getTime(rhs));
            }
        });
        items.clear();
        items.add(conversation);
        items.addAll(entries);
        itemsReleased = false;
        notifyDataSetChanged();
    }

    private static long getTime(ModmailItem item) {
        Date date = null;
        if (item instanceof ModmailMessage) {
            date = ((ModmailMessage) item).getDate();
        } else if (item instanceof ModmailModAction) {
            date = ((ModmailModAction) item).getDate();
        }
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Shows a newer state of the same conversation. The selected message stays selected.
     */
    public void updateResponse(ModmailSingleConversationResponse response) {
        ModmailMessage selected = hasSelectedPosition() ? getMessage(selectedPosition) : null;
        if (response.getUser() != null) {
            user = response.getUser();
        }
        setResponse(response);
        selectedPosition = selected != null ? indexOf(selected) : RecyclerView.NO_POSITION;
    }

    /**
     * The message to mark, for example the one a link pointed at.
     */
    public void setTargetMessageId(String targetMessageId) {
        this.targetMessageId = targetMessageId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public boolean hasSelectedPosition() {
        return selectedPosition != RecyclerView.NO_POSITION;
    }

    public void clearSelectedPosition() {
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Redraws the header row after the conversation changed.
     */
    public void refreshConversation() {
        if (singleThread) {
            notifyItemChanged(headers.size());
        }
    }

    void setToolbarHeightTracker(ToolbarHeightTracker tracker) {
        toolbarHeightTracker = tracker;
        if (tracker != null) {
            tracker.attach(this);
        }
    }

    void setAdapterStateObserver(AdapterStateObserver observer) {
        adapterStateObserver = observer;
        if (observer != null) {
            observer.attach(this);
        }
    }

    // ---- State

    public void saveInstanceState(Bundle outState) {
        outState.putStringArrayList(KEY_AFTERS, afters);
        outState.putInt(KEY_SELECTED_POSITION, selectedPosition);
        outState.putString(KEY_TARGET_MESSAGE_ID, targetMessageId);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        ArrayList<String> savedAfters = savedInstanceState.getStringArrayList(KEY_AFTERS);
        if (savedAfters != null) {
            afters.clear();
            afters.addAll(savedAfters);
        }
        selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, RecyclerView.NO_POSITION);
        targetMessageId = savedInstanceState.getString(KEY_TARGET_MESSAGE_ID);
    }

    /**
     * Lets go of the holders and helpers; the items stay for a later view.
     */
    public void destroy() {
        for (ThingHolderAdapter header : headers) {
            header.clearHolders();
        }
        for (ThingHolderAdapter footer : footers) {
            footer.clearHolders();
        }
        if (toolbarHeightTracker != null) {
            toolbarHeightTracker.release();
            toolbarHeightTracker = null;
        }
        if (adapterStateObserver != null) {
            adapterStateObserver.release();
            adapterStateObserver = null;
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return position;
        }
        int index = position - headers.size();
        if (index < items.size()) {
            ModmailItem item = items.get(index);
            if (item instanceof ModmailConversation) {
                return singleThread ? VIEW_TYPE_THREAD_HEADER : VIEW_TYPE_CONVERSATION_PREVIEW;
            } else if (item instanceof ModmailMessage) {
                return VIEW_TYPE_MESSAGE;
            } else {
                return VIEW_TYPE_MOD_ACTION;
            }
        }
        return FOOTER_VIEW_TYPE_BASE + index - items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_CONVERSATION_PREVIEW:
                return new ModmailConversationPreviewViewHolder(
                        inflater.inflate(R.layout.modmail_conversation_preview_item, parent, false));
            case VIEW_TYPE_THREAD_HEADER:
                return new ModmailSingleThreadHeaderViewHolder(
                        inflater.inflate(R.layout.modmail_single_thread_header_item, parent, false));
            case VIEW_TYPE_MESSAGE:
                return new ModmailMessageViewHolder(
                        inflater.inflate(R.layout.modmail_message_item, parent, false));
            case VIEW_TYPE_MOD_ACTION:
                return new ModmailModActionViewHolder(
                        inflater.inflate(R.layout.modmail_mod_action_item, parent, false));
            default:
                if (viewType >= FOOTER_VIEW_TYPE_BASE) {
                    return footers.get(viewType - FOOTER_VIEW_TYPE_BASE).createTrackedHolder(parent, viewType);
                }
                return headers.get(viewType).createTrackedHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).setHolder(holder, position);
            return;
        }
        int index = position - headers.size();
        if (index >= items.size()) {
            footers.get(index - items.size()).setHolder(holder, position);
            return;
        }
        ModmailItem item = items.get(index);
        Context context = holder.itemView.getContext();
        if (holder instanceof ModmailConversationPreviewViewHolder) {
            bindPreview((ModmailConversationPreviewViewHolder) holder, (ModmailConversation) item, context);
        } else if (holder instanceof ModmailSingleThreadHeaderViewHolder) {
            bindThreadHeader((ModmailSingleThreadHeaderViewHolder) holder, (ModmailConversation) item, context);
        } else if (holder instanceof ModmailMessageViewHolder) {
            bindMessage((ModmailMessageViewHolder) holder, (ModmailMessage) item, position, context);
        } else if (holder instanceof ModmailModActionViewHolder) {
            bindModAction((ModmailModActionViewHolder) holder, (ModmailModAction) item, context);
        }
    }

    private void bindConversationBase(BaseModmailConversationViewHolder holder, ModmailConversation conversation, Context context) {
        holder.subject.setText(conversation.getSubject());
        holder.subject.setTypeface(null, conversation.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
        holder.highlighted.setVisibility(conversation.isHighlighted() ? View.VISIBLE : View.GONE);
        // The first message opens the conversation, so only the rest count as replies.
        int replies = Math.max(0, conversation.getNumMessages() - 1);
        if (replies > 0) {
            holder.numReplies.setVisibility(View.VISIBLE);
            holder.numReplies.setText(context.getResources().getQuantityString(R.plurals.modmail_num_replies, replies, replies));
            holder.noReplies.setVisibility(View.GONE);
        } else {
            holder.numReplies.setVisibility(View.GONE);
            holder.noReplies.setVisibility(View.VISIBLE);
        }
    }

    private static String getSubredditLabel(ModmailConversation conversation, Context context) {
        return conversation.getOwner() != null
                ? context.getString(R.string.r_subreddit, conversation.getOwner().getDisplayName())
                : null;
    }

    private void bindPreview(ModmailConversationPreviewViewHolder holder, ModmailConversation conversation, Context context) {
        bindConversationBase(holder, conversation, context);
        holder.viaSubreddit.setText(getSubredditLabel(conversation, context));
        Date lastUpdated = conversation.getLastUpdated();
        holder.sentTime.setText(lastUpdated != null ? RelativeTime.formatTimeAgo(lastUpdated.getTime() / 1000L) : null);

        ArrayList<String> names = new ArrayList<>();
        if (conversation.getAuthors() != null) {
            for (ModmailParticipant author : conversation.getAuthors()) {
                if (author != null && author.getName() != null && !names.contains(author.getName())) {
                    names.add(author.getName());
                }
            }
        }
        holder.authors.setText(TextUtils.join(", ", names));

        ModmailMessage lastMessage = conversation.getLastMessage();
        if (lastMessage == null) {
            holder.body.setVisibility(View.GONE);
        } else {
            holder.body.setVisibility(View.VISIBLE);
            holder.body.setText(getBodyText(lastMessage));
        }

        holder.cardView.setTag(R.id.TAG_VIEW_CLICK, conversation);
        holder.clickThreadFrame.setTag(R.id.TAG_VIEW_CLICK, conversation);
        holder.moreActions.setTag(R.id.TAG_VIEW_CLICK, conversation);
    }

    private void bindThreadHeader(ModmailSingleThreadHeaderViewHolder holder, ModmailConversation conversation, Context context) {
        bindConversationBase(holder, conversation, context);
        int topPadding = toolbarHeightTracker != null ? toolbarHeightTracker.getToolbarHeight() : 0;
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), topPadding,
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());

        holder.viaSubreddit.setText(getSubredditLabel(conversation, context));
        String username = user != null ? user.getName()
                : conversation.getParticipant() != null ? conversation.getParticipant().getName() : null;
        holder.subtitleRow.setVisibility(TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
        holder.username.setText(username);
        holder.distinguishedAdmin.setVisibility(View.GONE);
        holder.userInfo.setVisibility(user != null ? View.VISIBLE : View.GONE);

        holder.highlight.setVisibility(conversation.isHighlighted() ? View.GONE : View.VISIBLE);
        holder.unhighlight.setVisibility(conversation.isHighlighted() ? View.VISIBLE : View.GONE);
        // Internal conversations are neither archived nor unarchived.
        holder.archive.setVisibility(!conversation.isInternal() && !conversation.isArchived() ? View.VISIBLE : View.GONE);
        holder.unarchive.setVisibility(!conversation.isInternal() && conversation.isArchived() ? View.VISIBLE : View.GONE);
        holder.markRead.setVisibility(conversation.isUnread() ? View.VISIBLE : View.GONE);
        holder.markUnread.setVisibility(conversation.isUnread() ? View.GONE : View.VISIBLE);

        View[] actions = {holder.highlight, holder.unhighlight, holder.archive, holder.unarchive,
                holder.markRead, holder.markUnread, holder.moreActions, holder.userInfo};
        for (View action : actions) {
            action.setTag(R.id.TAG_VIEW_CLICK, conversation);
        }
    }

    private void bindMessage(ModmailMessageViewHolder holder, ModmailMessage message, int position, Context context) {
        ModmailParticipant author = message.getAuthor();
        String authorName = author != null ? author.getName() : null;
        holder.author.setText(authorName);
        holder.author.setTextColor(ContextCompat.getColor(context,
                author != null && author.isMod() ? R.color.modmail_moderator : R.color.modmail_user));
        Date date = message.getDate();
        holder.sentTime.setText(date != null ? RelativeTime.formatTimeAgo(date.getTime() / 1000L) : null);

        int noteVisibility = message.isInternal() ? View.VISIBLE : View.GONE;
        holder.privateNoteSeparator.setVisibility(noteVisibility);
        holder.privateNoteLine.setVisibility(noteVisibility);
        holder.privateNote.setVisibility(noteVisibility);

        holder.body.setText(getBodyText(message));
        holder.body.setMovementMethod(LinkMovementMethod.getInstance());
        holder.body.setTag(R.id.TAG_VIEW_CLICK, message);

        boolean selected = position == selectedPosition;
        holder.messageActions.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.reply.setTag(R.id.TAG_VIEW_CLICK, message);
        holder.permalink.setTag(R.id.TAG_VIEW_CLICK, message);
        holder.viewProfile.setTag(R.id.TAG_VIEW_CLICK, message);

        boolean target = targetMessageId != null && targetMessageId.equals(message.getId());
        if (selected || target) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ThemeHelper.getCheckedListItemColor()));
        } else {
            holder.itemView.setBackgroundResource(ThemeHelper.getSelectableItemBackground(context.getTheme()));
        }
    }

    private void bindModAction(ModmailModActionViewHolder holder, ModmailModAction action, Context context) {
        String author = action.getAuthor() != null ? action.getAuthor().getName() : null;
        String actionText = context.getString(getModActionRes(action.getActionTypeId()));
        Date date = action.getDate();
        String time = date != null ? RelativeTime.formatTimeAgo(date.getTime() / 1000L) : "";
        holder.description.setText(context.getString(R.string.modmail_mod_action_description, author, actionText, time));
    }

    /**
     * The API numbers mod actions from 0: highlight, unhighlight, archive, unarchive, reported to
     * admins, mute, unmute, ban, unban, approve.
     */
    private static int getModActionRes(int actionTypeId) {
        switch (actionTypeId) {
            case 0: return R.string.modmail_mod_action_highlighted;
            case 1: return R.string.modmail_mod_action_unhighlighted;
            case 2: return R.string.modmail_mod_action_archived;
            case 3: return R.string.modmail_mod_action_unarchived;
            case 4: return R.string.modmail_mod_action_reported;
            case 5: return R.string.modmail_mod_action_muted;
            case 6: return R.string.modmail_mod_action_unmuted;
            case 7: return R.string.modmail_mod_action_banned;
            case 8: return R.string.modmail_mod_action_unbanned;
            case 9: return R.string.modmail_mod_action_approved;
            default: return R.string.modmail_mod_action_other;
        }
    }

    /**
     * The rendered body once the render task has run, else the body HTML shown as is.
     */
    private static CharSequence getBodyText(ModmailMessage message) {
        if (message.getRenderedMarkdown() != null) {
            return message.getRenderedMarkdown();
        }
        if (message.getBody() != null) {
            Spanned html = HtmlFormatter.fromHtmlWithSpoilers(message.getBody());
            return html;
        }
        return message.getBodyMarkdown();
    }

    @Nullable
    Fragment getFragment() {
        return fragmentRef.get();
    }
}
