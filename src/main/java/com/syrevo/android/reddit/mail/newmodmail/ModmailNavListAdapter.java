package com.syrevo.android.reddit.mail.newmodmail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.mail.newmodmail.events.ModmailUnreadCountEvent;
import com.syrevo.android.reddit.mail.newmodmail.model.ModmailUnreadCount;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the modmail navigation list: one per section with its unread count, then an "all" row
 * and one row per moderated subreddit with a check box. Section rows are tagged with their
 * ModmailNavState and subreddit rows with the subreddit name ("all" for the all row); their
 * clicks go to the activity through the row layouts.
 */
class ModmailNavListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_SUBREDDIT = 1;

    private final LayoutInflater inflater;
    private final Context context;
    private ModmailNavState selectedNavItem = ModmailNavState.ALL_MODMAIL;
    private final ArrayList<String> subreddits = new ArrayList<>();
    private final ArrayList<String> checkedSubreddits = new ArrayList<>();

    ModmailNavListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    void setSelectedNavItem(ModmailNavState state) {
        selectedNavItem = state;
        notifyDataSetChanged();
    }

    void setSubreddits(List<String> subreddits) {
        this.subreddits.clear();
        if (subreddits != null) {
            this.subreddits.addAll(subreddits);
        }
    }

    void setCheckedSubreddits(List<String> checkedSubreddits) {
        this.checkedSubreddits.clear();
        if (checkedSubreddits != null) {
            this.checkedSubreddits.addAll(checkedSubreddits);
        }
    }

    /**
     * The subreddit rows, led by the "all" row, appear only once subreddits are known.
     */
    private int getSubredditRowCount() {
        return subreddits.isEmpty() ? 0 : subreddits.size() + 1;
    }

    @Override
    public int getCount() {
        return ModmailNavState.values().length + getSubredditRowCount();
    }

    @Override
    public Object getItem(int position) {
        int sections = ModmailNavState.values().length;
        if (position < sections) {
            return ModmailNavState.values()[position];
        }
        return position == sections ? "all" : subreddits.get(position - sections - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < ModmailNavState.values().length ? TYPE_SECTION : TYPE_SUBREDDIT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof ModmailNavState) {
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.modmail_nav_item, parent, false);
            ModmailNavState state = (ModmailNavState) item;
            TextView title = view.findViewById(R.id.title);
            TextView count = view.findViewById(R.id.count);
            title.setText(state.getTitleResId());
            title.setTypeface(null, state == selectedNavItem ? Typeface.BOLD : Typeface.NORMAL);
            int unread = getUnreadCount(state);
            count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            count.setText(String.valueOf(unread));
            view.setTag(R.id.TAG_VIEW_CLICK, state);
            return view;
        } else {
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.modmail_nav_subreddit_item, parent, false);
            String subreddit = (String) item;
            TextView title = view.findViewById(R.id.title);
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            boolean all = position == ModmailNavState.values().length;
            title.setText(all ? context.getString(R.string.modmail_all_subreddits)
                    : context.getString(R.string.r_subreddit, subreddit));
            // An empty selection means every subreddit, so the all row is checked too.
            checkBox.setChecked(all
                    ? checkedSubreddits.isEmpty() || checkedSubreddits.size() >= subreddits.size()
                    : checkedSubreddits.isEmpty() || checkedSubreddits.contains(subreddit));
            view.setTag(R.id.TAG_VIEW_CLICK, subreddit);
            return view;
        }
    }

    /**
     * Counts from the latest sticky ModmailUnreadCountEvent, or 0 before any arrived.
     */
    private static int getUnreadCount(ModmailNavState state) {
        ModmailUnreadCountEvent event = EventBus.getDefault().getStickyEvent(ModmailUnreadCountEvent.class);
        if (event == null || event.count == null) {
            return 0;
        }
        ModmailUnreadCount count = event.count;
        switch (state) {
            case ALL_MODMAIL: return count.getInboxCount();
            case NEW: return count.getNewCount();
            case IN_PROGRESS: return count.getMessagesCount();
            case ARCHIVED: return count.getArchivedCount();
            case HIGHLIGHTED: return count.getHighlightedCount();
            case MOD_DISCUSSIONS: return count.getModDiscussionsCount();
            case NOTIFICATIONS: return count.getNotificationsCount();
            case APPEALS: return count.getAppealsCount();
            case JOIN_REQUESTS: return count.getJoinRequestsCount();
            default: return 0;
        }
    }
}
