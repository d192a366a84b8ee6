/*
 * Shows the inbox as a list in one of several tabs picked from an action bar spinner, and loads
 * pages through MessageListLoader using a URI that carries a mark parameter. Tapping an unread
 * item clears its unread flag in place and starts a ReadMessageTask. The more-actions context menu
 * offers profile, report, block, mute, edit and view-thread entries, depending on whether the item
 * is a message or a comment and on who wrote it. Reply and edit events from the event bus are
 * inserted into or patched into the adapter. On the unread tabs, a header offers mark all read,
 * which runs at most one MarkAllReadTask at a time through the shared markAllReadTask field.
 */
package com.syrevo.android.reddit.mail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.fragments.ButtonDialog;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.thing.CommentReplyEvent;
import com.syrevo.android.reddit.events.thing.MessageReplyEvent;
import com.syrevo.android.reddit.events.things.ThingEditedEvent;
import com.syrevo.android.reddit.intentfilter.LinksDialogFragment;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.things.Keyed;
import com.syrevo.android.reddit.things.ThingItemFragment;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.links.BundleUtil;
import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.links.MenuItemUtils;
import com.syrevo.android.reddit.links.ModeratorUtils;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.links.TaskExecutors;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InboxFragment extends ThingItemFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Current tab. It is set from the arguments, saved state, the spinner and MarkAllReadTask. Its
     * ordinal is both the spinner position and the saved-state value.
     */
    InboxType inboxTab = InboxType.ALL;
    /**
     * Non-null while a mark-all-read run is in flight, which blocks a second start. It is cleared
     * by onPause and by the task itself when it finishes or is cancelled.
     */
    MarkAllReadTask markAllReadTask;
    /**
     * Header added to the adapter in initViews and released in onDestroyView. It is null outside
     * that span, so the show and hide helpers check it first.
     */
    private ReadAllHeaderAdapter updateListener;
    /**
     * The item whose more-actions menu was opened last. onContextItemSelected only receives a
     * MenuItem, so every group 7 action reads this field, and it is saved across state changes.
     */
    InboxThing moreActionsThing;

    /**
     * Creates a fragment showing the given inbox tab.
     */
    public static InboxFragment newInstance(InboxType tab) {
        InboxFragment f = new InboxFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", tab.getBaseUri());
        // The tab is stored by its enum name, and initFromArguments turns it back with valueOf, so
        // renaming a constant breaks arguments that were saved earlier.
        args.putString("com.syrevo.android.reddit.InboxItemFragment.inbox_tab", tab.name());
        f.setArguments(args);

        return f;
    }

    @Override
    protected void initFromArguments(Bundle args, Bundle savedInstanceState) {
        // A missing key falls back to ALL. A string that names no constant makes valueOf throw
        // IllegalArgumentException.
        inboxTab = InboxType.valueOf(BundleUtil.getStringOrDefault(args,
                "com.syrevo.android.reddit.InboxItemFragment.inbox_tab", InboxType.ALL.name()));

        Uri uri = BundleUtil.getUriOrDefault(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI",
                InboxType.ALL.getBaseUri());
        // The URI is converted to API form first. mark=true is added only when no mark value is
        // present, so an explicit mark from the arguments is kept. For example, a base URI with no
        // query ends up as the API URI plus ?mark=true.
        uri = RedditUrls.toApiUri(uri);
        if (uri.getQueryParameter("mark") == null) {
            uri = uri.buildUpon().appendQueryParameter("mark", "true").build();
        }
        setListUri(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Add dividers between RecyclerView items
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_inboxitem_list;
    }

    @Override
    protected ThingsArrayAdapter createAdapter() {
        // The adapter starts empty, and onLoadFinished fills it through the superclass.
        return new LuaInboxAdapter(this, new ArrayList<Thing>(), getThemeManifest());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getResources().getText(R.string.noMessages));
        setHasOptionsMenu(true);
        ActionBar actionBar = getAppActivity().getSupportActionBar();
        assert actionBar != null;
        // Setup the tabbed mode spinner
        setupTabSpinner(getInboxActivity().getTabSpinner(), actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getSettings().isLoggedIn()) {
            actionBar.setTitle(getString(R.string.title_inbox, getSettings().getUsername()));
        } else { // No account is logged in
            // The login dialog shows only for a resumed fragment: asked once the list is shown.
            getView().post(this::promptLogin);
        }

        // The header is decided here, before any load completes, with the same rule that
        // onLoadFinished applies again once data arrives.
        if (getThingAdapter().isThingsEmpty()
                || (inboxTab != InboxType.UNREAD && inboxTab != InboxType.MODERATOR_UNREAD)) {
            // Only on the unread tabs with items, show the Mark All Read button
            hideReadAllHeader();
        } else {
            showReadAllHeader();
        }
    }

    private void promptLogin() {
        // The Runnable finishes the hosting activity, so the inbox is not left open without an
        // account.
        OAuth2Manager.getInstance().showLoginDialog(R.string.inbox_requires_login, 1,
                  new Runnable() {
                      @Override
                      public void run() {
                          // Leaves the inbox if there's no account logged in
                          getActivity().finish();
                      }
                  },
                  this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleAuthResult reports whether it consumed the result. Only results it did not consume
        // reach the superclass.
        if (!OAuth2Manager.getInstance().handleAuthResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupTabSpinner(Spinner spinner, ActionBar actionBar) {
        // Labels are built in enum declaration order, so spinner position i maps to
        // InboxType.values()[i]. onItemSelected, setSelection and restoreState all depend on this
        // mapping.
        String[] list = new String[InboxType.values().length];
        for (int i = 0; i < list.length; i++) {
            list[i] = getString(InboxType.values()[i].getLabelRes());
        }
        spinner.setAdapter(new ArrayAdapter<>(actionBar.getThemedContext(),
                R.layout.app_bar_spinner_item, Arrays.asList(list)));
        // The listener is set before setSelection, so the initial selection also calls
        // onItemSelected. The equality check there turns that call into a no-op for the current
        // tab.
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(inboxTab.ordinal());
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the inbox tab's spinner item selected event.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Skips a reload when the spinner reports the tab that is already active. This happens on
        // the initial setSelection, and when MarkAllReadTask sets inboxTab before moving the
        // spinner and then loads the tab itself.
        if (InboxType.values()[position] == inboxTab)
            return;
        inboxTab = InboxType.values()[position];
        loadTab(inboxTab);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    final InboxActivity getInboxActivity() {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        return (InboxActivity) getActivity();
    }

    void loadTab(InboxType tab) {
        // Always mark as read when user wants to change tabs
        loadListUri(tab.getJsonUri().buildUpon().appendQueryParameter("mark", "true").build());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A URI in the loader arguments takes precedence; otherwise the current list URI is used.
        Uri uri = BundleUtil.getUriOrDefault(
                args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", getListUri());
        return new MessageListLoader(getActivity(), uri);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        super.onLoadFinished(loader, data);
        List inboxThings = (List) data;
        clearNewItems();

        // For example, UNREAD with 3 items shows the header, UNREAD with 0 items or a null result
        // hides it, and ALL hides it whatever the count.
        if (inboxThings == null || inboxThings.isEmpty()
                || (inboxTab != InboxType.UNREAD && inboxTab != InboxType.MODERATOR_UNREAD)) {
            // Only show when we have messages and are viewing an unread tab
            hideReadAllHeader();
        } else {
            showReadAllHeader();
        }
    }

    private void showReadAllHeader() {
        if (updateListener != null) {
            updateListener.showHeader();
        }
    }

    private void hideReadAllHeader() {
        if (updateListener != null) {
            updateListener.hideHeader();
        }
    }

    @Override
    protected boolean hasMailNotifications() {
        return false;
    }

    @Override
    protected boolean hasInboxNotifications() {
        return false;
    }

    @Override
    protected void initViews() {
        // A fresh header is created and added each time the views are initialised, and it is
        // paired with the release in onDestroyView.
        updateListener = new ReadAllHeaderAdapter();
        getThingAdapter().addHeader(updateListener);
    }

    public void onClickMarkAllReadButton() {
        // Repeated taps are ignored while a run is in flight. The task runs on the fixed pool with
        // no string arguments.
        if (markAllReadTask == null) {
            markAllReadTask = new MarkAllReadTask(this);
            TaskExecutors.executeOnFixedPool(markAllReadTask, TaskExecutors.emptyStrings);
        }
    }

    @Override
    protected int getLoadingTextResId() {
        return R.string.loading_more_messages;
    }

    @Override
    public void onListItemClick(View view) {
        View child = findRecyclerChild(view);
        // Only clicks inside a direct child of the recycler view are handled, so
        // getChildAdapterPosition returns a position for that row.
        if (child.getParent() == mRecyclerView) {
            handleItemClick(view, mRecyclerView.getChildAdapterPosition(child));
        }
    }

    private void handleItemClick(View view, int position) {
        Thing item = getThingAdapter().getThingAt(position);

        // If this is a threaded comment thing, respond to click with provided behavior
        if (item instanceof IndentableThing && ((IndentableThing) item).isExpanded()) { // Comment
            expandChildren(view, (IndentableThing) item);
        } else if (getThingAdapter().getCheckedPosition() == position) {
            dismissNewItemsAndNotify();
        } else {
            // getThingKey returns true only when it has just marked an unread inbox item read. In
            // that case the refresh and scroll steps are skipped.
            boolean removeItem = getThingKey(item);
            if (!removeItem) {
                int oldCheckedPosition = getThingAdapter().getCheckedPosition();
                refreshThing(item);
                int newCheckedPosition = getThingAdapter().getCheckedPosition();
                scrollToSavedPosition(newCheckedPosition);
                // For example, with old checked row 2, new checked row 5 and first visible row 1,
                // removeItem is true and the item animator is disabled. An old value of -1,
                // meaning nothing was checked, always gives false.
                removeItem = oldCheckedPosition != -1 && newCheckedPosition > oldCheckedPosition
                        && oldCheckedPosition >= getRedditLayoutManager().findFirstVisibleItemPosition();
                if (removeItem) {
                    disableItemAnimator();
                }
            }
            // The collapse animation runs on both paths, whether or not the item was just marked
            // read.
            animateCollapse(item);
        }
    }

    private void scrollToSavedPosition(final int checkedPosition) {
        // The holder is null when the row is off screen, and then no scroll happens. Otherwise the
        // row is pinned at its current pixel top, so a change in row heights above it does not
        // make it jump.
        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(checkedPosition);
        if (vh != null) {
            final int offset = vh.itemView.getTop();
            getRedditLayoutManager().scrollToPositionWithOffset(checkedPosition, offset);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.inbox, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem profileItem = menu.findItem(R.id.menu_user_profile);
        if (getSettings().isLoggedIn()) {
            MenuItemUtils.setItemVisible(profileItem, true);
            MenuItemUtils.setItemTitle(profileItem, getString(
                    R.string.user_profile, getSettings().getUsername()));
        } else {
            MenuItemUtils.setItemVisible(profileItem, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, and only ids this method does not know fall through to the
        // superclass.
        boolean handled = true;
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_compose_message) {
            showComposeMessage(null);
        } else if (itemId == R.id.menu_refresh_inbox) {
            refreshList();
        } else if (itemId == R.id.menu_user_profile) {
            startActivity(new Intent(
                          getActivity().getApplicationContext(),
                          ProfileActivity.class));
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showComposeMessage(String recipient) {
        // Replaces the contents of inbox_frame with the compose dialog, passing a null recipient.
        // Adding it to the back stack lets Back return to the list.
        getFragmentManager().beginTransaction()
                .replace(R.id.inbox_frame, ComposeMessageDialogFragment.newInstance(recipient, null, null), "compose")
                .addToBackStack("compose")
                .commit();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu,
                           View v,
                           ContextMenu.ContextMenuInfo menuInfo) {
        final int viewId = v.getId();
        // Every entry added for this view uses group 7, so onContextItemSelected can route it to
        // the handlers here. The body view's menu uses group 16 instead.
        if (viewId == R.id.more_actions) {
            moreActionsThing = (InboxThing) v.getTag(R.id.TAG_VIEW_CLICK);
            if (moreActionsThing instanceof MessageThing) {
                final MessageThing message = (MessageThing) moreActionsThing;
                // Block and mute are offered only when the message has an author.
                final boolean othersMessage = message.hasAuthor();
                final String userLabel = getMessageUserLabel(message);
                if (!TextUtils.isEmpty(userLabel)) {
                    menu.add(7, R.id.menu_user_profile, 0,
                             getString(R.string.user_profile, userLabel));
                }
                // A case-insensitive compare that accepts nulls. Two nulls count as equal, and a
                // null author with a logged-in username counts as not me.
                boolean messageAuthorIsNotMe = !StringUtils.equalsIgnoreCase((CharSequence) message.getAuthor(),
                        (CharSequence) getSettings().getUsername());
                // Don't let users report or block messages/users that they wrote
                if (messageAuthorIsNotMe) {
                    menu.add(7, R.id.menu_report_message, 0, R.string.report_message);
                    if (othersMessage) {
                        menu.add(7, R.id.menu_block_user, 0, R.string.block_user);
                        if (ModeratorUtils.isPremiumUser()
                                && ModeratorUtils.isModerator(getActivity(), message.getSubreddit())) {
                            menu.add(7, R.id.menu_mute_user, 0, R.string.mod_mute_user);
                        }
                    }
                }
            } else { // CommentThing
                // Any inbox item that is not a MessageThing is treated as a CommentThing by this
                // cast.
                final CommentThing comment = (CommentThing) moreActionsThing;

                // A null author is treated as not mine.
                final boolean myComment =
                        comment.getAuthor() != null && comment.getAuthor().equalsIgnoreCase(getSettings().getUsername());

                // View Thread
                if (!TextUtils.isEmpty(comment.getContext())) {
                    menu.add(7, R.id.menu_view_thread, 0, R.string.view_thread);
                }

                // User Profile
                final String userLabel = getCommentUserLabel(comment);
                if (!TextUtils.isEmpty(userLabel)) {
                    menu.add(7, R.id.menu_user_profile, 0,
                            getString(R.string.user_profile, userLabel));
                }

                // An own comment gets Edit. Other comments get Report only while they are not
                // already reported.
                if (myComment) {
                    // Editing own comment
                    menu.add(7, R.id.menu_edit, 0, R.string.edit);
                } else if (!comment.isReported()) {
                    menu.add(7, R.id.menu_report_comment, 0, R.string.report_comment);
                }
            }
        } else if (viewId == R.id.body) {
            // The body view's menu is built by createInboxMoreMenu under group 16 and is handled
            // by onInboxMoreMenuItem.
            createInboxMoreMenu(menu, v, 16);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        if (item.getGroupId() == 7) {
            handled = true;
            final int itemId = item.getItemId();
            if (itemId == R.id.menu_report_message) {
                reportThing(moreActionsThing.getName());
            } else if (itemId == R.id.menu_block_user) {
                // The block runs only after the user confirms. The matching messages are removed
                // from the list right away, without waiting for BlockUserTask to finish.
                ButtonDialog.newInstanceWithResIds(R.string.block_user, R.string.block_user_question,
                        R.string.yes, 0, R.string.no)
                        .setPositiveAction(new Runnable() {
                            @Override
                            public void run() {
                                // The author and name are read from moreActionsThing when the user
                                // confirms, not when the menu was opened.
                                final String username = moreActionsThing.getAuthor();
                                TaskExecutors.executeOnFixedPool(new BlockUserTask(moreActionsThing.getName(), getActivity()), TaskExecutors.emptyStrings);
                                removeMessagesFrom(username);
                            }
                        })
                        .show(getFragmentManager(), "confirm_block");
            } else if (itemId == R.id.menu_mute_user) {
                ButtonDialog.newInstanceWithResIds(R.string.mute_user, R.string.mute_user_question,
                        R.string.yes, 0, R.string.no)
                        .setPositiveAction(new Runnable() {
                            @Override
                            public void run() {
                                final String username = moreActionsThing.getAuthor();
                                TaskExecutors.executeOnFixedPool(new MuteMessageAuthorTask(moreActionsThing.getName(), getActivity()), TaskExecutors.emptyStrings);
                                removeMessagesFrom(username);
                            }
                        })
                        .show(getFragmentManager(), "confirm_mute");
            } else if (itemId == R.id.menu_view_thread) {
                CommentThing comment = (CommentThing) moreActionsThing;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        RedditUrls.getParentApiUri(comment.getContext()),
                        getActivity().getApplicationContext(), MainActivity.class);
                getActivity().startActivity(intent);
            } else if (itemId == R.id.menu_edit) {
                // Sets the inherited moreActionsComment so that onCommentMoreMenuItem edits this
                // comment.
                moreActionsComment = (CommentThing) moreActionsThing;
                onCommentMoreMenuItem(item);
            } else if (itemId == R.id.menu_report_comment) {
                reportThing(moreActionsThing.getName());
            } else if (item.getItemId() == R.id.menu_user_profile) {
                if (moreActionsThing instanceof CommentThing) {
                    openProfile(getCommentUserLabel((CommentThing) moreActionsThing));
                } else if (moreActionsThing instanceof MessageThing) {
                    openProfile(getMessageUserLabel((MessageThing) moreActionsThing));
                }
            } else {
                handled = super.onContextItemSelected(item);
            }
        } else if (item.getGroupId() == 16) {
            handled = onInboxMoreMenuItem(item);
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * For your own comment whose destination is neither a subreddit nor an anchor, this returns
     * the destination. Otherwise it returns the author if there is one, else null, and a null
     * label leaves the menu entry out. For example, your own comment sent to user x gives x.
     */
    private String getCommentUserLabel(CommentThing comment) {
        final boolean myComment =
                comment.getAuthor() != null && comment.getAuthor().equalsIgnoreCase(getSettings().getUsername());
        return myComment && comment.hasDest() && !comment.isDestSubredditOrAnchor()
                ? comment.getDestination() : comment.hasAuthor() ? comment.getAuthor() : null;
    }

    /**
     * Same rule as for comments, except that a modmail destination falls back to the author.
     */
    private String getMessageUserLabel(MessageThing message) {
        final boolean myMessage =
                message.getAuthor() != null && message.getAuthor().equalsIgnoreCase(getSettings().getUsername());
        return myMessage && message.hasDest() && !message.isModmail()
                    ? message.getDestination() : message.hasAuthor() ? message.getAuthor() : null;
    }

    private void removeMessagesFrom(String username) {
        // After each removal, i is stepped back and count reduced, because the next item shifts
        // into slot i. For example, with [A, A, B] and username A, index 0 is removed twice, and
        // then B is checked at index 0.
        int count = getThingAdapter().getThingCount();
        for (int i = 0; i < count; i++) {
            Thing thing = getThingAdapter().getRawThing(i);
            if (thing instanceof MessageThing) {
                MessageThing message = (MessageThing) thing;
                if (message.getAuthor() != null && message.getAuthor().equalsIgnoreCase(username)) {
                    getThingAdapter().removeThing(message);
                    i--;
                    count--;
                }
            }
        }
    }

    @Override
    @Subscribe(sticky = true)
    public void onLogin(LoginEvent event) {
        super.onLogin(event);
        // Changed user, update Activity title
        final ActionBar actionBar = getAppActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_inbox, event.username));
        }
        // Reloads so the list shows the new account's messages.
        reload();
    }

    @Override
    public void onPause() {
        if (markAllReadTask != null) {
            // Cancelling triggers the task's onCancelled, which dismisses its progress dialog.
            // Clearing the field lets a new run start after resume.
            markAllReadTask.cancel(true);
            markAllReadTask = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The header is released and the field nulled before the view goes away, so the show and
        // hide helpers become no-ops.
        updateListener.release();
        updateListener = null;
        super.onDestroyView();
    }

    /** Saves the current tab and the thing whose actions menu is open. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.syrevo.android.reddit.InboxItemFragment.currentInboxTab",
                        inboxTab.ordinal());
        outState.putParcelable("com.syrevo.android.reddit.InboxItemFragment.moreActionsThing",
                               moreActionsThing);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Restores the tab by ordinal, so reordering InboxType changes which tab saved state maps
        // to. An out-of-range value throws.
        inboxTab = InboxType.values()[savedInstanceState.getInt(
                "com.syrevo.android.reddit.InboxItemFragment.currentInboxTab")];
        moreActionsThing = savedInstanceState.getParcelable(
                "com.syrevo.android.reddit.InboxItemFragment.moreActionsThing");
    }

    @Override
    public void context(View v) {
        // Assumes the view's tag is a CommentThing. The thread opens in MainActivity from the
        // comment's context URL.
        final CommentThing commentThing =  (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                RedditUrls.parseApiUrl(commentThing.getContext()),
                getActivity().getApplicationContext(),
                MainActivity.class);
        getActivity().startActivity(intent);
    }

    public void reply(View v) {
        // Logged-out users are sent to the login prompt. Replies to archived comments are refused
        // with a toast, and any tag that is not a comment is cast to MessageThing.
        if (getSettings().isLoggedIn()) {
            Keyed thing = (Keyed) v.getTag(R.id.TAG_VIEW_CLICK);
            if (thing instanceof CommentThing) {
                CommentThing commentThing = (CommentThing) thing;
                if (!commentThing.isArchived()) {
                    ReplyDialogFragment.newReplyToComment(commentThing).show(getFragmentManager(), "reply");
                } else {
                    Toast.makeText(getActivity(), R.string.error_commenting_archived_toast, Toast.LENGTH_LONG).show();
                }
            } else {
                ReplyDialogFragment.newReplyToMessage((MessageThing) thing).show(getFragmentManager(), "reply");
            }
        } else {
            promptLogin();
        }
    }

    @Subscribe
    public void onReply(CommentReplyEvent event) {
        insertThing(event.reply);
    }

    @Subscribe
    public void onReply(MessageReplyEvent event) {
        insertThing(event.reply);
    }

    // Inserts a new reply right after its parent, one indent level deeper
    private void insertThing(IndentableThing thing) {
        String parentFullname;
        int maxIndent;
        if (thing instanceof CommentThing) {
            parentFullname = ((CommentThing) thing).getParentId();
            // Comment replies nest up to 10 levels, and message replies only up to 1.
            maxIndent = 10;
        } else {
            parentFullname = ((MessageThing) thing).getParentId();
            maxIndent = 1;
        }
        // If the parent is not found, the reply goes at position 0 with indent 0. For example, a
        // parent at index 4 with indent 2 gives insert position 5 and indent 3, while a message
        // reply to that parent is capped at indent 1.
        int insertPosition = 0;
        int parentIndent = 0;
        final int count = getThingAdapter().getThingCount();
        for (int i = 0; i < count; i++) {
            // Matches by the item's name against the reply's parent id, and only the first match
            // is used.
            if (getThingAdapter().getRawThing(i).getName().equals(parentFullname)) {
                insertPosition = i + 1;
                parentIndent = ((IndentableThing) getThingAdapter().getRawThing(i)).getIndent() + 1;
                break;
            }
        }
        thing.setIndent(Math.min(maxIndent, parentIndent));
        getThingAdapter().insertThingAfterHeaders(thing, insertPosition);
        scheduleDisplay(Collections.<Thing>singletonList(thing));
    }

    @Subscribe
    public void onEdit(final ThingEditedEvent event) {
        if (event.thing instanceof CommentThing) {
            CommentThing thingToEdit =
                    (CommentThing) findThingByFullname(event.thing.getId());
            if (thingToEdit != null) {
                // The stale spanned body is cleared before the new body and HTML are copied in, so
                // the row is not displayed with the old formatted text.
                thingToEdit.setSpannedBody((CharSequence) null);
                thingToEdit.setBody(((CommentThing) event.thing).getBody());
                thingToEdit.setBodyHtml(((CommentThing) event.thing).getBodyHtml());
                scheduleDisplay(Collections.<Thing>singletonList(thingToEdit));
            }
        }
    }

    public void moreActionsMessage(View v) {
        // Opens the context menu for the more-actions view, which onCreateContextMenu then fills.
        FragmentUtil.showContextMenuFor(this, v);
    }

    public void permalinkMessage(View v) {
        // Shows the links dialog for the message tagged on the clicked view.
        LinksDialogFragment.newInstance((MessageThing) v.getTag(R.id.TAG_VIEW_CLICK))
                .show(getFragmentManager(), "permalink");
    }

    /**
     * Acts only on unread inbox items. It clears the flag locally, starts ReadMessageTask on the
     * pool and rebinds the row, and it returns true only in that case.
     */
    private boolean getThingKey(Thing thing) {
        boolean removedItem = false;
        if (thing instanceof InboxThing) {
            InboxThing message = (InboxThing) thing;
            if (message.isUnread()) {
                message.setUnread(false);
                TaskExecutors.executeOnFixedPool(new ReadMessageTask(message.getName(), getActivity()), TaskExecutors.emptyStrings);
                rebindPosition(getThingAdapter().positionOfThing(thing));
                removedItem = true;
            }
        }
        return removedItem;
    }

    public void markUnread(View v) {
        // Only inbox items are handled, and a message that is already unread is left alone.
        // Otherwise the flag is set locally before UnreadMessageTask runs, and the view is rebound
        // right away.
        if (v.getTag(R.id.TAG_VIEW_CLICK) instanceof InboxThing) {
            InboxThing message = (InboxThing) v.getTag(R.id.TAG_VIEW_CLICK);
            if (!message.isUnread()) {
                message.setUnread(true);
                TaskExecutors.executeOnFixedPool(new UnreadMessageTask(message.getName(), getActivity()), TaskExecutors.emptyStrings);
                rebindItemView(v);
            }
        }
    }
}
