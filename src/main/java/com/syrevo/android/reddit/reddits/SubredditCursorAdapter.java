/*
 * Binds rows of the subreddit table to items in the subreddit picker list. newView inflates an
 * item once and builds its view holder. It also creates a gesture detector for the frontpage
 * toggle and, outside dialog mode, a popup menu. bindView refreshes that holder for the current
 * row. From loggedIn and the row's flags it decides whether the toggle takes clicks or gestures,
 * which tags to show, and whether the row matches the subreddit open in the threads fragment. The
 * tag builder and tag list are shared by all rows and cleared at the start of each bind.
 */
package com.syrevo.android.reddit.reddits;

import android.content.Context;
import android.database.Cursor;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CursorAdapter;
import android.widget.PopupMenu;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

import java.util.ArrayList;

public class SubredditCursorAdapter extends CursorAdapter implements LoginListener {
    private final LayoutInflater inflater;
    private final ForegroundColorSpan frontpageSpan;
    private final ForegroundColorSpan moderatorSpan;
    /**
     * Shared by every row. bindTags clears both before use, so nothing carries over from the
     * previous row.
     */
    private final ArrayList<CharSequence> tagSequences = new ArrayList<>();
    private final SpannableStringBuilder tagsText = new SpannableStringBuilder();
    private PickSubredditFragment fragment;
    private Context context;
    /**
     * Gates the frontpage and moderator tags. It starts from settings and changes in
     * onLoginResult, and rows already shown keep their old state until they are bound again.
     */
    private boolean loggedIn;


    public SubredditCursorAdapter(final PickSubredditFragment fragment, Cursor c, int flags) {
        super(fragment.getActivity(), c, flags);
        this.fragment = fragment;
        this.loggedIn = AppSettings.getInstance().isLoggedIn();
        this.context = fragment.getActivity();
        inflater = fragment.getActivity().getLayoutInflater();
        frontpageSpan = new ForegroundColorSpan(ContextCompat.getColor(fragment.getContext(), R.color.gray_50_opacity_50));
        moderatorSpan = new ForegroundColorSpan(ContextCompat.getColor(fragment.getContext(), R.color.distinguished_mod));
    }

    @Override
    public void onLoginResult(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.reddits_list_item, parent, false);
        final RedditViewHolder holder = new RedditViewHolder(view);
        // Stored on the view so bindView can reuse the holder when the view is recycled.
        view.setTag(R.id.TAG_HOLDER, holder);

        // One gesture listener per item view. bindView points it at the bound row's subreddit, so
        // a double tap acts on whichever row the view shows now.
        SubredditGestureListener gestureHelper = new SubredditGestureListener(fragment.getActivity(), holder.frontpage);
        holder.gestureDetector = new GestureDetector(context, gestureHelper);
        holder.subredditHelper = gestureHelper;
        holder.touchListener = new GestureTouchListener(holder.gestureDetector);

        final View nameLayout = view.findViewById(R.id.name_frame);
        nameLayout.setOnClickListener(fragment);
        nameLayout.setBackgroundResource(ThemeHelper.getSelectableItemBackground(context.getTheme()));

        // In dialog mode the controls, multireddit and filter buttons are hidden and no popup is
        // built. menuListener then stays null, which bindView checks.
        if (fragment.getShowsDialog()) {
            holder.subredditControlsContainer.setVisibility(View.GONE);
            holder.multiredditsEnableButton.setVisibility(View.GONE);
            holder.filterButton.setVisibility(View.GONE);

        } else {
            holder.frontpage.setVisibility(View.VISIBLE);
            holder.moreActions.setVisibility(View.VISIBLE);

            holder.popupMenu = new PopupMenu(context, holder.moreActions);
            holder.popupMenu.inflate(R.menu.subreddit_popup);
            holder.menuListener = new SubredditMenuClickListener(fragment);
            holder.popupMenu.setOnMenuItemClickListener(holder.menuListener);
            holder.moreActions.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.popupMenu.show();
                        }
                    });
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RedditViewHolder holder = (RedditViewHolder) view.getTag(R.id.TAG_HOLDER);
        final String subreddit = cursor.getString(cursor.getColumnIndex("name"));
        holder.name.setText(subreddit);

        // Both tags need loggedIn, and the moderator tag also needs
        // ModeratorUtils.isPremiumUser(). Example: when logged out, a row with frontpage 1 shows
        // unchecked and without a tag.
        final boolean frontpage = loggedIn && cursor.getInt(cursor.getColumnIndex("frontpage")) == 1;
        final boolean moderator = loggedIn && ModeratorUtils.isPremiumUser()
                && cursor.getInt(cursor.getColumnIndex("moderator")) == 1;

        ((Checkable) holder.frontpage).setChecked(frontpage);
        holder.frontpage.setTag(R.id.TAG_SUBREDDIT, subreddit);
        // A subscribed row's toggle reacts only to gestures: a single tap shows a hint and a
        // double tap unsubscribes. An unsubscribed row's toggle sends plain clicks to the
        // fragment. Both listeners are set on every bind because the view may come from a row in
        // the other state.
        if (frontpage) {
            holder.frontpage.setOnClickListener(null);
            holder.frontpage.setOnTouchListener(holder.touchListener);
            holder.subredditHelper.setSubreddit(subreddit);
        } else {
            holder.frontpage.setOnClickListener(fragment);
            holder.frontpage.setOnTouchListener(null);
        }

        if (holder.menuListener != null)
            holder.menuListener.setSubreddit(subreddit);

        bindTags(holder, frontpage, moderator);

        final boolean highlightSubreddit;
        if (fragment.getShowsDialog()) {
            highlightSubreddit = false;

        } else {
            // The row is highlighted when its name equals, ignoring case, the subreddit of the
            // fragment tagged threads. Without that fragment, no row is highlighted.
            ThreadItemFragment m = (ThreadItemFragment) fragment.getFragmentManager().findFragmentByTag("threads");
            highlightSubreddit = m != null && subreddit.equalsIgnoreCase(m.getSubreddit());
        }

        // Both branches set a background, so a recycled view that was highlighted is reset.
        if (highlightSubreddit)
            view.setBackgroundResource(ThemeHelper.getCheckedListItemColor());
        else
            view.setBackgroundResource(ThemeHelper.getSelectableItemBackground(fragment.getActivity().getTheme()));
    }

    /**
     * Joins the enabled tags with " · " into one text. The colored SpannableStrings are built once
     * per holder and cached in titleText and subtitleText. Example: both flags true gives
     * frontpage tag · moderator tag, and neither flag hides the tag view.
     */
    private void bindTags(RedditViewHolder holder, boolean frontpage, boolean moderator) {
        tagSequences.clear();
        if (frontpage) {
            if (holder.titleText == null) {
                final String frontpageText = context.getString(R.string.reddits_frontpage_tag);
                holder.titleText = new SpannableString(frontpageText);
                holder.titleText.setSpan(frontpageSpan, 0, frontpageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tagSequences.add(holder.titleText);
        }
        if (moderator) {
            if (holder.subtitleText == null) {
                final String moderatorText = context.getString(R.string.reddits_moderator_tag);
                holder.subtitleText = new SpannableString(moderatorText);
                holder.subtitleText.setSpan(moderatorSpan, 0, moderatorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tagSequences.add(holder.subtitleText);
        }

        holder.subredditTags.setVisibility(tagSequences.isEmpty() ? View.GONE : View.VISIBLE);
        tagsText.clear();
        tagsText.clearSpans();
        boolean first = true;
        for (CharSequence tag : tagSequences) {
            if (!first)
                tagsText.append(" · ");
            tagsText.append(tag);
            first = false;
        }
        holder.subredditTags.setText(tagsText);
    }
}
